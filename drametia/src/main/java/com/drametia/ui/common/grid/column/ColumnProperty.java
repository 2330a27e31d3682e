package com.drametia.ui.common.grid.column;

/**
 * 表格列属性：表格方案（config/*GridSchema.xml）中的一个ColumnProperty元素，
 * ColumnGenerator按它生成一列。
 * <p>
 * The fields are filled by XStream from the elements of the same name, e.g.
 * 
 * <pre>
 * &lt;ColumnProperty&gt;
 *   &lt;fieldName&gt;name&lt;/fieldName&gt;
 *   &lt;title&gt;名称&lt;/title&gt;
 *   &lt;width&gt;200&lt;/width&gt;
 *   &lt;visible&gt;true&lt;/visible&gt;
 *   &lt;alignment&gt;left&lt;/alignment&gt;
 * &lt;/ColumnProperty&gt;
 * </pre>
 * 
 * XStream does not run the constructor or the field initializers, so an element left out gives
 * null, 0 or false: a column without &lt;visible&gt;true&lt;/visible&gt; is hidden.
 */
public class ColumnProperty
{
    /** 字段名：label provider按它取行对象的属性值 */
    private String fieldName;

    /** 列标题 */
    private String title;

    /** 列宽（像素） */
    private int width;

    /** 是否显示 */
    private boolean visible;

    /** 是否可编辑 */
    private boolean editable;

    /** 编辑方式：CHECKBOX、PROGRESS、link、DIALOG、PERCENT、TEXTAREA，为空时用文本编辑 */
    private String editorContext;

    /** 对齐方式：left、right，其他值居中 */
    private String alignment;

    /** 单元格样式名称（见ColumnStyleManager） */
    private String styleName;

    /** 是否为树形列（显示展开按钮） */
    private boolean tree;

    /** 字段的类型，编辑后的文本按它转换；为空时按字符串保存 */
    private Class<?> type;

    public String getFieldName()
    {
        return fieldName;
    }

    public String getTitle()
    {
        return title;
    }

    public int getWidth()
    {
        return width;
    }

    public boolean isVisible()
    {
        return visible;
    }

    public boolean isEditable()
    {
        return editable;
    }

    public String getEditorContext()
    {
        return editorContext;
    }

    public String getAlignment()
    {
        return alignment;
    }

    public String getStyleName()
    {
        return styleName;
    }

    public boolean isTree()
    {
        return tree;
    }

    public Class<?> getType()
    {
        return type;
    }
}
