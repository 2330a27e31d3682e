/*
 * Static helpers that edit a list of ColumnProperty in place: removing columns by field name and
 * inserting other column lists at the end or at a given index. They change the caller's list
 * directly and return nothing.
 */
package com.drametia.ui.common.grid.column;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * 表格标题操纵工具类
 */

public class ColumnPropertyUtil
{
    
    /**
     * 删除指定的列
     * @param columnPropertys
     * @param fieldName
     */
    public static void removeColumnProperty(List<ColumnProperty> columnPropertys,String fieldName){
        // Removing through the iterator avoids a ConcurrentModificationException and drops every
        // entry with the name, not just the first; fieldName must not be null because equals is
        // called on it.
        for(Iterator<ColumnProperty> it = columnPropertys.iterator(); it.hasNext();){
            ColumnProperty columnProp = it.next();
            if(fieldName.equals(columnProp.getFieldName())){
                it.remove();
            }
        }
    }
    
    /**
     * 删除指定多列
     * 
     * @param columnPropertys
     *            原始列数据集合
     * @param fieldNames
     *            待删除列的集合
     */
    public static void removeColumnPropertys(List<ColumnProperty> columnPropertys, String[] fieldNames)
    {
        if (fieldNames != null)
        {
            // Matches are collected first and removed afterwards so the list isn't changed while
            // the for-each walks it; the contains check keeps each object once.
            List<ColumnProperty> lstColumnPropertys = new ArrayList<ColumnProperty>();

            List<String> lstFieldNames = Arrays.asList(fieldNames);
            for (ColumnProperty columnProperty : columnPropertys)
            {
                if (lstFieldNames.contains(columnProperty.getFieldName()))
                {
                    if (!lstColumnPropertys.contains(columnProperty))
                    {
                        lstColumnPropertys.add(columnProperty);
                    }
                }
            }

            // removeAll goes by ColumnProperty.equals, so any element equal to a collected one is
            // removed too.
            columnPropertys.removeAll(lstColumnPropertys);
        }
    }

    /**
     * 删除指定多列
     * 
     * @param columnPropertys
     *            原始列数据集合
     * @param fieldNames
     *            待删除列的集合
     */
    public static void removeColumnPropertys(List<ColumnProperty> columnPropertys, List<String> fieldNames)
    {
        // fieldNames must not be null; an empty list removes nothing.
        removeColumnPropertys(columnPropertys, fieldNames.toArray(new String[fieldNames.size()]));
    }

    /**
     * 将lstAddColumnProps添加到lstColumnProps的尾部
     * 
     * @param lstColumnProps
     * @param lstAddColumnProps
     */

    public static void addColumnProps(List<ColumnProperty> lstColumnProps,
            List<ColumnProperty> lstAddColumnProps)
    {
        lstColumnProps.addAll(lstAddColumnProps);
    }

    /**
     * 将lstAddColumnProps添加到lstColumnProps中指定的位置
     * 
     * @param lstColumnProps
     * @param index
     * @param lstAddColumnProps
     */

    public static void addColumnProps(List<ColumnProperty> lstColumnProps, int index,
            List<ColumnProperty> lstAddColumnProps)
    {
        // index may be 0 to size inclusive, otherwise IndexOutOfBoundsException; e.g. index 2 in a
        // list of 5 puts the first added column at position 2 and shifts the old ones from 2 on to
        // the right.
        lstColumnProps.addAll(index, lstAddColumnProps);
    }

}
