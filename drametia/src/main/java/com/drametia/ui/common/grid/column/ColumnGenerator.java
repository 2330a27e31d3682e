/*
 * Builds the columns of a Nebula GridTreeViewer from a list of ColumnProperty objects and keeps
 * lookups from field name to property and to viewer column. generateColumns walks the list once,
 * giving each column its alignment, check, link or progress flag, header renderer, label provider
 * and editing support, and then sets the grid's line colour and row height. DataViewer instances
 * registered per entity class are handed to the label providers and the editing support, and the
 * checkbox listener uses them to write a toggled value into the row object, falling back to
 * reflection when none is registered. setEditingSupport and setCellRender only act on columns that
 * generateColumns has already created.
 */
package com.drametia.ui.common.grid.column;

import com.drametia.basic.resource.manager.ResourceManager;
import com.drametia.ui.common.grid.CheckColumnLabelProvider;
import com.drametia.ui.common.grid.CommonEditingSupport;
import com.drametia.ui.common.grid.DefaultColumnLabelProvider;
import com.drametia.ui.common.grid.dataviewer.DataViewer;
import com.drametia.ui.common.treenode.TreeNode;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;
import org.eclipse.nebula.jface.gridviewer.GridViewerColumn;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridCellRenderer;
import org.eclipse.nebula.widgets.grid.GridColumn;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Desc: 表格列生成器，负责创建列及其label provider
 */

public class ColumnGenerator
{
    private Grid grid;
    private GridTreeViewer gridTreeViewer;
    private List<ColumnProperty> lstColumnProperty;
    /**
     * Keyed by field name and filled in generateColumns, so if two properties share a field name
     * the later one is kept.
     */
    private Map<String, ColumnProperty> columnPropertys = new HashMap<String, ColumnProperty>();
    /**
     * With a duplicate field name the later column is the one reachable here by setEditingSupport
     * and setCellRender, although both columns stay in the grid.
     */
    private Map<String, GridViewerColumn> gridViewerColumns = new HashMap<String, GridViewerColumn>();
    /**
     * Keyed by the exact runtime class of the row data; HashMap lookups don't follow superclasses,
     * so a subclass instance needs its own entry.
     */
    private Map<Class<?>, DataViewer> dataViewers = new HashMap<Class<?>, DataViewer>();

    /**
     * Keeps the caller's list itself rather than a copy, and the checkbox listener later reads it
     * by index when an event fires.
     */
    public ColumnGenerator(GridTreeViewer gridTreeViewer, List<ColumnProperty> lstColumnProperty)
    {
        this.gridTreeViewer = gridTreeViewer;
        this.grid = gridTreeViewer.getGrid();
        this.lstColumnProperty = lstColumnProperty;
    }

    /**
     * @return the lstColumnProperty
     */
    public List<ColumnProperty> getColumnProperties()
    {
        return lstColumnProperty;
    }

    /**
     * Replaces any viewer already registered for the same class; since the checkbox listener reads
     * this map at event time, registrations made after generateColumns still change how checkbox
     * clicks are written.
     */
    public void registDataViewer(Class<?> clazz, DataViewer dataViewer)
    {
        dataViewers.put(clazz, dataViewer);
    }
    
    public void unRegistDataViewer(Class<?> entityClazz) {
        dataViewers.remove(entityClazz);
    }
    
    /**
     * Each call appends a fresh set of columns and adds one more grid listener per checkbox
     * column, so it is meant to run once per viewer; the list position i is what the listener
     * later compares with the event's column index.
     */
    public void generateColumns()
    {
        ColumnProperty columnProperty;
        for (int i = 0; i < lstColumnProperty.size(); i++) {
            columnProperty = lstColumnProperty.get(i);
            String fieldName = columnProperty.getFieldName();
            this.columnPropertys.put(fieldName, columnProperty);

            GridViewerColumn gridViewerColumn = null;
            boolean isCheckBox = isCheckBox(columnProperty);

            if (isCheckBox) {
                gridViewerColumn = new GridViewerColumn(this.gridTreeViewer, SWT.CHECK
                        | getAlignment(columnProperty));
            } else {
                gridViewerColumn = new GridViewerColumn(this.gridTreeViewer, getAlignment(columnProperty));
            }
            // The editor context is one string, so a column is at most one of checkbox, link or
            // progress.
            gridViewerColumn.getColumn().isProgress = isProgress(columnProperty);
            gridViewerColumn.getColumn().isLink = isLink(columnProperty);
            this.gridViewerColumns.put(fieldName, gridViewerColumn);

            GridColumn gridColumn = gridViewerColumn.getColumn();
            gridColumn.setText(columnProperty.getTitle());
            gridColumn.setWidth(columnProperty.getWidth());
            gridColumn.setVisible(columnProperty.isVisible());
            gridColumn.setHeaderRenderer(new ColumnHeaderRenderer());
            
            if(columnProperty.isTree()){
            	gridColumn.setTree(true);
            }

            // 基础label生产者
            DefaultColumnLabelProvider labelProvider = null;

            if (isCheckBox) { // checkbox单独处理
                // The listener is added to the whole grid, so it receives selection events from
                // every column and filters on its own index.
                labelProvider = this.genererateCheckColumnLabelProvider(fieldName, dataViewers);

                // 添加checkbox监听
                this.grid.addListener(SWT.Selection, new SelectionListener(i));
            } else {
                labelProvider = this.generateDefaultColumnLabelProvider(fieldName, dataViewers);

            }
            // Applied to both checkbox and default providers.
            labelProvider.setStyleName(columnProperty.getStyleName());
            gridViewerColumn.setLabelProvider(labelProvider);

            // 数据编辑支持类
            CommonEditingSupport editingSupport = new CommonEditingSupport(this.gridTreeViewer, columnProperty,
                    this.dataViewers);
            // Every column, checkbox columns included, gets a CommonEditingSupport here;
            // setEditingSupport can replace it later by field name.
            gridViewerColumn.setEditingSupport(editingSupport);

        }

        // 网格线颜色设置

        grid.setLineColor(ResourceManager.getColor(192, 192, 192));
        // Set after the loop, so it applies once whatever the column count, also when the list is
        // empty.
        grid.setItemHeight(18);
    }

    /**
     * Protected factory hooks: a subclass can override either to return its own provider type
     * without changing generateColumns.
     */
    protected DefaultColumnLabelProvider generateDefaultColumnLabelProvider(String fieldName,
            Map<Class<?>, DataViewer> dataViewers)
    {
        return new DefaultColumnLabelProvider(fieldName, dataViewers);
    }

    protected DefaultColumnLabelProvider genererateCheckColumnLabelProvider(String fieldName,
            Map<Class<?>, DataViewer> dataViewers)
    {
        return new CheckColumnLabelProvider(fieldName, dataViewers);
    }

    /**
     * Compared case-insensitively; a null editor context makes all three checks false, which gives
     * a plain, centre-or-aligned text column.
     */
    private boolean isCheckBox(ColumnProperty columnProp)
    {
        return "CHECKBOX".equalsIgnoreCase(columnProp.getEditorContext());
    }

    private boolean isLink(ColumnProperty columnProp)
    {
        return "link".equalsIgnoreCase(columnProp.getEditorContext());
    }

    private boolean isProgress(ColumnProperty columnProp)
    {
        return "PROGRESS".equalsIgnoreCase(columnProp.getEditorContext());
    }

    /**
     * Only "left" and "right" are recognised, in any case; e.g. "Right" gives SWT.RIGHT, while
     * null, "center" or any other text gives SWT.CENTER.
     */
    private int getAlignment(ColumnProperty columnProp)
    {
        String alignment = columnProp.getAlignment();
        if ("left".equalsIgnoreCase(alignment))
        {
            return SWT.NONE;
        }
        else if ("right".equalsIgnoreCase(alignment))
        {
            return SWT.RIGHT;
        }
        else
        {
            return SWT.CENTER;
        }
    }

    /**
     * 获取具备内省能力的字段对象
     * 
     * @param object
     * @param fieldName
     * @return Field
     */
    private Field getField(Object object, String fieldName)
    {
        // Searches declared fields from the runtime class up the superclass chain, stopping before
        // Object, so the first class that declares the name wins and a subclass field shadows a
        // same-named superclass field; returns null when no class declares it, and setAccessible
        // lets private fields be written.
        Field target = null;
        Class<?> clazz = object.getClass();
        while (clazz != Object.class)
        {
            try
            {
                target = clazz.getDeclaredField(fieldName);
                target.setAccessible(true);
                break;
            }
            catch (Exception e)
            {
                // A NoSuchFieldException lands here and moves the search one level up.
                clazz = clazz.getSuperclass();
            }

        }
        return target;
    }

    /**
     * 表格复选框事件监听
     * <p>
     * 
     */
    private class SelectionListener implements Listener
    {

        private int columnIndex;

        /**
         * The index is the property's position in lstColumnProperty, as passed by generateColumns.
         */
        public SelectionListener(int index)
        {
            this.columnIndex = index;
        }

        public void handleEvent(Event event)
        {
            // Only checkbox toggles are handled; other selection events on the grid fall through
            // untouched.
            if (event.detail == SWT.CHECK)
            {
                GridItem item = (GridItem) event.item;
                Object itemData = item.getData();

                // Tree rows wrap the entity in a TreeNode, so it is unwrapped before the
                // DataViewer lookup and the field write.
                if (itemData instanceof TreeNode)
                {
                    itemData = ((TreeNode) itemData).getData();
                }

                // 判断是否为选中列
                if (itemData != null && event.index == this.columnIndex)
                {
                    // 获取复选框列
                    ColumnProperty columnProperty = lstColumnProperty.get(this.columnIndex);
                    String fieldName = columnProperty.getFieldName();

                    boolean isCheck = item.getChecked(this.columnIndex);
                    // 获取自定义dataViewer，并调用set方法即可
                    DataViewer dataViewer = dataViewers.get(itemData.getClass());
                    if (dataViewer != null)
                    {
                        // The returned RefreshType decides the redraw: ROW refreshes only the
                        // clicked item, TABLE the whole viewer, and any other value leaves the
                        // display as it is.
                        DataViewer.RefreshType refreshType = dataViewer.setFieldValue(itemData, fieldName, isCheck);
                        if (refreshType == DataViewer.RefreshType.ROW)
                        {
                            gridTreeViewer.refresh(item);
                        }
                        else if (refreshType == DataViewer.RefreshType.TABLE)
                        {
                            gridTreeViewer.refresh();
                        }
                    }
                    else
                    {
                        try
                        {
                            // 通过java反射直接赋值
                            Field target = getField(itemData, fieldName);
                            if (target != null)
                            {
                                target.set(itemData, isCheck);
                            }
                        }
                        catch (Exception ex)
                        {
                            // Restoring the previous check state keeps the cell in line with the
                            // object when the write fails.
                            item.setChecked(this.columnIndex, !isCheck);
                        }

                    }
                }
            }
        }
    }

    /**
     * @return the columnPropertys
     */
    public Map<String, ColumnProperty> getColumnPropertys()
    {
        return columnPropertys;
    }

    /**
     * @return the gridViewerColumns
     */
    public Map<String, GridViewerColumn> getGridViewerColumns()
    {
        return gridViewerColumns;
    }

    /**
     * @return the dataViewers
     */
    public Map<Class<?>, DataViewer> getDataViewers()
    {
        return dataViewers;
    }

    /**
     * 设置字段的编辑支持
     * 
     * @param columnName
     *            字段名称
     * @param editingSupport
     *            void
     */
    public void setEditingSupport(String columnName, EditingSupport editingSupport)
    {
        // Unknown names are ignored silently; the map is only filled by generateColumns, so this
        // must be called after it.
        if (!this.gridViewerColumns.containsKey(columnName))
        {
            return;
        }

        GridViewerColumn column = this.gridViewerColumns.get(columnName);
        column.setEditingSupport(editingSupport);
    }

    /**
     * 设置字段的单元格绘制器
     * 
     * @param columnName
     *            字段名
     * @param cellRenderer
     *            void
     */
    public void setCellRender(String columnName, GridCellRenderer cellRenderer)
    {
        // Same lookup rule as setEditingSupport; replaces the renderer of the underlying
        // GridColumn.
        if (!this.gridViewerColumns.containsKey(columnName))
        {
            return;
        }

        GridColumn column = this.gridViewerColumns.get(columnName).getColumn();
        column.setCellRenderer(cellRenderer);

    }
}
