package com.drametia.support.tools;

import java.io.Closeable;
import java.io.IOException;

/**
 * 流处理工具类
 */
public class IOUtil {

    public IOUtil() {
    }

    /**
     * 关闭流
     * <p>
     * A null argument is ignored, and an IOException from close() is printed and swallowed, so
     * this can be called from finally blocks.
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
