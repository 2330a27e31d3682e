/*
 * Reads and writes grid column schemes as XML through the XStream instance set up by
 * AbstractPersistent, with ColumnProperty aliased to the element name "ColumnProperty". Scheme
 * file names are joined to getGridSchemePath(), which is an empty prefix here, so they resolve
 * against the working directory unless a subclass overrides it; writeScheme uses SCHEME_DIR
 * instead. The public read and write methods catch their exceptions, print them and report failure
 * as null or false instead of throwing.
 */
package com.drametia.ui.common.grid.column;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.List;

/**
 * 表格标题的序列化类
 */

public class ColumnPropertyPersistent extends AbstractPersistent
{

    // 基础目录
    private static final String SCHEME_DIR = "grid/scheme/";

    /**
     * 子类实现初始化的操作
     */
    @Override
    public void initXStream()
    {
        // Runs inside the AbstractPersistent constructor, before any field of this subclass is
        // initialised, so it may rely only on the inherited XStream.
        this.getXStream().alias("ColumnProperty", ColumnProperty.class);
    }

    /**
     * Joined to file names by plain concatenation, so an override must end with a separator; e.g.
     * "cfg/" plus "audit-schedule.xml" gives "cfg/audit-schedule.xml".
     */
    public String getGridSchemePath()
    {
        return "";
    }

    /**
     * 读取字段方案
     * 
     * @param fileName
     * @return
     */
    public Object readGridScheme(String fileName)
    {
        Object result = null;
        // A null or empty name and a missing file both return null, which callers treat as a
        // module without a saved scheme.
        if (fileName == null || "".equals(fileName))
        {
            return null;
        }
        String filePath = getGridSchemePath() + fileName;
        // 确认文件是否存在
        File file = new File(filePath);
        // 不存在表明某些模块并未使用自定义方案
        if (!file.exists())
        {
            return null;
        }

        try
        {
            InputStream in = new FileInputStream(filePath);
            // Decodes as UTF-8, the same charset the writers below use.
            InputStreamReader reader = new InputStreamReader(in, "UTF-8");
            try
            {
                result = getXStream().fromXML(reader);
            }
            finally
            {
                // Closing the reader also closes the underlying FileInputStream.
                reader.close();
            }
        }
        catch (Exception e)
        {
            // On a parse or I/O failure result stays null.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 通过文件路径获取ColumnProperty
     */
    public Object readSchemeFromPath(String filePath)
    {
        Object result = null;
        // Only null is checked; an empty or missing path reaches readFromPath, whose exception is
        // printed and yields null.
        if (filePath == null)
        {
            return result;
        }
        try
        {
            result = this.readFromPath(filePath);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    public boolean writeScheme(Object o, String fileName)
    {
        boolean result = false;
        // Uses the fixed relative directory grid/scheme/ rather than getGridSchemePath(); if that
        // directory doesn't exist FileOutputStream throws and false is returned.
        String filePath = SCHEME_DIR + fileName;
        try
        {
            // writeToPath skips a null object without creating a file, so a null argument still
            // returns true.
            this.writeToPath(o, filePath);
            result = true;
        }
        catch (Exception e)
        {
            result = false;
            e.printStackTrace();
        }
        return result;

    }

    /**
     * 将各模块的表格方案写入到指定目录下
     * 
     * @param obj
     * @param fileName
     *            表格方案文件名称（如：audit-schedule.xml）
     * @return boolean
     *         <p>
     */
    public boolean writeGridScheme(Object obj, String fileName)
    {
        boolean result = false;
        String filePath = getGridSchemePath() + fileName;

        try
        {
            // Unlike writeToPath there is no null check, so a null obj is passed to XStream; the
            // buffer uses BufferedWriter's default size.
            Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filePath),
                    "UTF-8"));
            try
            {
                getXStream().toXML(obj, writer);
            }
            finally
            {
                writer.close();
            }
            // Reached only when serialisation and close both succeed; an exception from close also
            // ends in false.
            result = true;
        }
        catch (Exception e)
        {
            result = false;
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 将表格方案写入到指定路径
     * 
     * @param obj
     * @param filePath
     *            表格方案文件路径
     * @return boolean
     *         <p>
     */
    public boolean writeGridSchemeToPath(Object obj, String filePath)
    {
        // Same steps as writeGridScheme, but the path is used as given with no prefix.
        boolean result = false;
        
        try
        {
            Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filePath),
                    "UTF-8"));
            try
            {
                getXStream().toXML(obj, writer);
            }
            finally
            {
                writer.close();
            }
            result = true;
        }
        catch (Exception e)
        {
            result = false;
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 对两个列集合进行核对是否存在可迁移的列
     * 
     * @param result1
     * @param result2
     * @param fileName
     * @return
     */
    @SuppressWarnings("unused")
    private Object compare(Object result1, Object result2, String fileName)
    {
        Object result = null;
        if (result1 != null)
        {
            boolean isDifferent = false;
            List<ColumnProperty> list1 = (List<ColumnProperty>) result1;
            List<ColumnProperty> list2 = (List<ColumnProperty>) result2;

            // 将结果不包含该列的删除掉。
            for (int i = 0; i < list1.size(); i++)
            {
                boolean iscontain = false;
                for (int j = 0; j < list2.size(); j++)
                {
                    if (list1.get(i).getFieldName().equals(list2.get(j).getFieldName()))
                    {
                        iscontain = true;
                        isDifferent = true;
                        break;
                    }
                }
                if (!iscontain)
                {
                    list1.remove(i);
                    i--;
                }
            }

            // 将新增列，添加到已存在列的相应位置
            for (int i = 0; i < list2.size(); i++)
            {
                boolean iscontain = false;
                for (int j = 0; j < list1.size(); j++)
                {
                    if (list2.get(i).getFieldName().equals(list1.get(j).getFieldName()))
                    {
                        iscontain = true;
                        isDifferent = true;
                        break;
                    }
                }
                if (!iscontain)
                {
                    if (i != 0)
                    {
                        for (int j = 0; j < list2.size(); j++)
                        {
                            if (list2.get(i - 1).getFieldName().equals(list1.get(j).getFieldName()))
                            {
                                list1.add(j + 1, list2.get(i));
                                break;
                            }
                        }
                    }
                    else
                    {
                        list1.add(0, list2.get(i));
                    }
                }
            }
            // 如果结果不相同，则保存方案
            if (isDifferent)
            {
                try
                {
                    ColumnPropertyPersistent columnPropertyPersistent = new ColumnPropertyPersistent();
                    columnPropertyPersistent.writeGridScheme(list1, fileName);
                }
                catch (Exception ex)
                {
                }
            }
            result = list1;
            return result;
        }
        result = result2;
        return result;
    }
}
