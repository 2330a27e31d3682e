package com.drametia.ui.common.grid.column;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.core.util.CompositeClassLoader;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * 持久化抽象基类
 */
public abstract class AbstractPersistent
{

    /**
     * 序列化读取转XML
     */
    private XStream xstream = new XStream();

    /**
     * Setup runs in a fixed order: class loader, default security, allowed types, then the
     * subclass hook. Aliases added in initXStream therefore see the final configuration.
     */
    public AbstractPersistent()
    {
        CompositeClassLoader classLoader = new CompositeClassLoader();
        xstream.setClassLoader(classLoader);
        XStream.setupDefaultSecurity(xstream);
        // After default security, only XStream's default types and classes under com.drametia and
        // its subpackages can be read back. Classes from other packages are rejected when read.
        xstream.allowTypesByWildcard(new String[] { "com.drametia.**" });
        // This is called from the constructor, before subclass field initializers run, so
        // overrides must not rely on their own instance fields.
        initXStream();
    }

    /**
     * 初始化方法，提供子类添加alias("a",A.class )接口
     * 
     * void
     */
    public abstract void initXStream();

    /**
     * 从字节输入流中读取对象
     * 
     * @param inputStream
     * @return Object
     *         <p>
     */
    public Object read(InputStream inputStream)
    {
        return xstream.fromXML(inputStream);
    }

    /**
     * 从指定的文件路径中读取对象
     * 
     * @param filePath
     * @return
     * @throws Exception
     *             Object
     *             <p>
     */
    public Object readFromPath(String filePath) throws Exception
    {
        Object result = null;

        InputStream input = new BufferedInputStream(new FileInputStream(filePath));
        try
        {
            result = xstream.fromXML(input);
        }
        finally
        {
            input.close();
        }
        return result;
    }

    /**
     * 写入文件到指定路径
     * 
     * @param o
     * @param filePath
     *            void
     * @throws Exception
     *             <p>
     */
    public void writeToPath(Object o, String filePath) throws Exception
    {
        // A null object writes nothing and creates no file.
        if (o != null)
        {
            // Output is always UTF-8 whatever the platform default, buffered at 24 * 1024 = 24576
            // chars.
            Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filePath),
                    "UTF-8"), 24 * 1024);
            try
            {
                xstream.toXML(o, writer);
            }
            finally
            {
                writer.close();
            }
        }
    }

    /**
     * @return the xstream
     */
    public XStream getXStream()
    {
        return xstream;
    }
}
