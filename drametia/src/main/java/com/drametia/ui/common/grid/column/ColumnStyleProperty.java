/*
 * Bean for a cell's background and foreground colours and its font, with getFontData turning the
 * font fields into an SWT FontData. main prints a sample object serialised by XStream under the
 * alias "ColumnStyleProperty".
 */
package com.drametia.ui.common.grid.column;

import com.thoughtworks.xstream.XStream;

import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;

/**
 * 列单元样式属性对象
 */

public class ColumnStyleProperty
{

    private RGB backgroundRGB;

    private RGB foregroundRGB;

    private String fontName;

    /**
     * Height in points, passed to FontData unchanged.
     */
    private int fontHeight;

    /**
     * getFontData recognises only the exact strings "BOLD" and "ITALIC".
     */
    private String fontStyle;

    public String getFontName()
    {
        return fontName;
    }

    public void setFontName(String fontName)
    {
        this.fontName = fontName;
    }

    public int getFontHeight()
    {
        return fontHeight;
    }

    public void setFontHeight(int fontHeight)
    {
        this.fontHeight = fontHeight;
    }

    public String getFontStyle()
    {
        return fontStyle;
    }

    public void setFontStyle(String fontStyle)
    {
        this.fontStyle = fontStyle;
    }

    public RGB getBackgroundRGB()
    {
        return backgroundRGB;
    }

    public void setBackgroundRGB(RGB backgroundRGB)
    {
        this.backgroundRGB = backgroundRGB;
    }

    public RGB getForegroundRGB()
    {
        return foregroundRGB;
    }

    public void setForegroundRGB(RGB foregroundRGB)
    {
        this.foregroundRGB = foregroundRGB;
    }

    /**
     * 将ColumnStyleProperty对象转换为SWT对象
     * 
     * @return FontData
     */
    public FontData getFontData()
    {
        // bold为1，italic为2
        int style = 0;

        // 1 and 2 are the values of SWT.BOLD and SWT.ITALIC; any other value, including null or
        // lower-case "bold", gives the normal style 0.
        if ("BOLD".equals(this.fontStyle))
        {
            style = 1;
        }
        else if ("ITALIC".equals(this.fontStyle))
        {
            style = 2;
        }

        // fontName must be set and fontHeight non-negative, or SWT throws
        // IllegalArgumentException.
        FontData result = new FontData(this.fontName, this.fontHeight, style);
        return result;
    }

    /**
     * Builds a sample with a background colour and a bold 10-point font and prints its XML to
     * standard output; nothing is read back.
     */
    public static void main(String[] args)
    {
        XStream stream = new XStream();
        stream.alias("ColumnStyleProperty", ColumnStyleProperty.class);

        ColumnStyleProperty propety = new ColumnStyleProperty();
        propety.setBackgroundRGB(new RGB(100, 100, 255));
        propety.setFontName("宋体");
        propety.setFontHeight(10);
        propety.setFontStyle("BOLD");

        System.out.println(stream.toXML(propety));
    }

}
