/*
 * Holds named ColumnStyleProperty objects in one static map shared by all callers and looks them
 * up by name. getClassStyle chooses between a class-level style and a detail style, except that
 * the uneditable style always wins.
 */
package com.drametia.ui.common.grid.column;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.RGB;

/***********************************************************************
 * Description: 表格自定义样式管理器
 ***********************************************************************/

public class ColumnStyleManager
{
    public static RGB UN_EDIT_BACKGROUND_COLOR = new RGB(0xFE, 0xFD, 0xE2);

    public static final String UNEDITABLE_STYLE = "UNEDITABLE_CELL";
    /** 样式集合 */
    private static Map<String, ColumnStyleProperty> styles = new HashMap<String, ColumnStyleProperty>();

    /** 样式配置文件 */
    private static final String STYLE_FILE = "grid/style/custom-style.xml";

    /**
     * 根据样式名称获取样式对象
     * 
     * @param styleName
     *            样式名称
     * @return ColumnStyleProperty
     *         <p>
     */
    public static ColumnStyleProperty getStyleByName(String styleName)
    {
        // An unknown name returns null; HashMap accepts a null key, so null does too.
        return styles.get(styleName);
    }

    /**
     * 获取样式，类别样式存在时优先于明细样式，不可编辑样式除外
     * 
     * @param styleClazz
     *            样式类别
     * @param styleName
     *            明细层样式名称
     * @return ColumnStyleProperty
     *         <p>
     */
    public static ColumnStyleProperty getClassStyle(String styleClazz, String styleName)
    {
        // 内置样式
        ColumnStyleProperty csp = null;

        // 明细层样式
        csp = styles.get(styleName);

        // 不可编辑样式需要置顶
        if (UNEDITABLE_STYLE.equals(styleName))
        {
            // For UNEDITABLE_CELL the detail style is returned even when a class style exists.
            return csp;
        }

        // 类别样式
        ColumnStyleProperty rowCsp = styles.get(styleClazz);
        // Otherwise a registered class style overrides the detail one; e.g. with class "A"
        // registered and detail "B", A's style is returned, with A missing B's, and null if
        // neither is registered.
        if (rowCsp != null)
        {
            csp = rowCsp;
        }

        return csp;

    }

}
