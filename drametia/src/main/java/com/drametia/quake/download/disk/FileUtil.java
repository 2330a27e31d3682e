/*
 * Helpers for the download feature: saving a byte array or a URL's content to disk, closing
 * streams without throwing, size strings and path cleanup. Both save methods create missing parent
 * folders, report success as a boolean, print most IOExceptions and close their streams in
 * finally.
 */
package com.drametia.quake.download.disk;

import com.drametia.support.tools.StringUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * <p/>
 * FileUtil
 * <p/>
 * 文件操作能力封装类
 */
public class FileUtil {

    /**
     * 向文件写入数据
     */
    public static boolean wrtieDataToDisk(File destFile, byte[] data) {
        // Empty or null data returns false and creates no file.
        boolean isOk = false;
        if (null == data || data.length == 0) {
            return isOk;
        }

        // An existing file is overwritten, not appended to.
        File dir = destFile.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }

        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(destFile));

            bos.write(data);

            bos.flush();

            // Set only after write and flush both succeed.
            isOk = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(bos);
        }
        return isOk;
    }

    /**
     * 读取URL文件并保存
     *
     * @throws FileNotFoundException
     */
    public static boolean readNwriteFile(String srcUri, String destUri)
            throws FileNotFoundException {
        boolean isComplete = false;
        // Nothing is created when StringUtil.hasEmpty reports either path empty.
        if (StringUtil.hasEmpty(srcUri, destUri)) {
            return isComplete;
        }

        File dir = new File(destUri).getParentFile();

        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }

        BufferedInputStream bin = null;
        BufferedOutputStream bout = null;

        byte[] buff = new byte[2048];

        try {
            URL url = new URL(srcUri);

            InputStream in = url.openConnection().getInputStream();
            bin = new BufferedInputStream(in);

            File destFile = new File(destUri);
            bout = new BufferedOutputStream(new FileOutputStream(destFile));

            int len = -1;
            while ((len = in.read(buff)) != -1) {
                bout.write(buff, 0, len);
            }

            bout.flush();

            isComplete = true;
        } catch (IOException e) {
            // A FileNotFoundException from the connection or the destination file reaches the
            // caller; other IOExceptions are printed and give false.
            if (e instanceof FileNotFoundException) {
                throw (FileNotFoundException) e;
            }
            e.printStackTrace();
        } finally {
            // Both streams are closed even after a failure, and close skips a null one.
            close(bin);
            close(bout);
        }
        return isComplete;
    }

    /**
     * 关闭流
     */
    public static void close(Closeable closeable) {
        if (null != closeable) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 计算大小
     */
    public static String calcSize(long size) {
        double newSize = size * 1.0;
        return calcSize(newSize);
    }

    /**
     * 计算大小
     */
    public static String calcSize(double size) {
        // One megabyte or more is shown in MB, anything smaller as whole KB rounded by Math.rint;
        // for example, 1536 bytes gives 2 KB.
        double sizeM = size / (1024 * 1024);
        if (sizeM >= 1) {
            return StringUtil.formatDecimalKeep2Digits(sizeM) + " MB";
        }
        return (int) Math.rint(size / 1024) + " KB";
    }

    /**
     * 格式化路径
     */
    public static String formatPath(String path) {
        String result = path.replace('\\', '/');
        // "C:\a\\b" becomes "C:/a//b", then "C:/a/b"; a "//" at position 0 stops the loop.
        while (result.indexOf("//") > 0) {
            result = result.replaceAll("//", "/");
        }
        return result;
    }

    /**
     * 从路径中获取文件名
     */
    public static String getFileNameByUrl(String url) {
        url = FileUtil.formatPath(url);
        // With no slash, lastIndexOf gives -1 and the whole string is returned.
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        return fileName;
    }

}
