/*
 * Edits a field with a combo box whose cell editor works with item indices. getValue turns the
 * field value into its position in items, and setValue stores the item text found at a given
 * index. The cell editor is created on first use and then reused; setItems updates it as well.
 */
package com.drametia.ui.common.grid;

import com.drametia.ui.common.grid.celleditor.ComboBoxCellEditorEx;
import com.drametia.ui.common.grid.dataviewer.DataViewer;

import java.util.Map;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;
import org.eclipse.swt.SWT;

/**
 * 下拉框编辑器支持类
 */
public class ComboBoxEditingSupport extends DefaultEditingSupport{

	/** 下拉框元素 */
	private String[] items;
	/** 下拉框-可扩展 */
	private ComboBoxCellEditorEx comboCellEditor;

	/** 是否只读 */
	private boolean isReadOnly;
	
	
	public ComboBoxEditingSupport(GridTreeViewer gridTreeViewer,final String fieldName,final Map<Class<?>,DataViewer> mapDataViewers,
			final String[] items,final boolean isReadOnly) {
		super(gridTreeViewer, fieldName, mapDataViewers);
		this.isReadOnly = isReadOnly;
		// A null items array is rejected, because getValue and setValue index into it.
		if(items == null){
			throw new IllegalArgumentException("参数不能为空！");
		}
		this.items = items;
	}
	
	/**
	 * 获取value
	 * @param element
	 * @return Object
	 */
	@Override
	public Object getValue(Object element) {
		Object value = super.getValue(element);
		// A null field becomes the text "null". For example, with items {"A","B"}, a field value
		// of "B" gives 1 and a value of "C" gives -1.
		String fieldValue = String.valueOf(value);
		if(fieldValue != null){
			for(int i = 0; i < items.length; i++){
				if(fieldValue.equals(items[i])){
					return i;
				}
			}
		}
		return -1;
	}
	
	/**
	 * 设置value
	 * @param element
	 * @param value
	 */
	@Override
	public void setValue(Object element, Object value) {
		// A value that is not an Integer, or an index out of range such as -1, is ignored, and the
		// field keeps its value.
		if(value instanceof Integer){
			Integer index = (Integer) value;
			if(index >= 0 && index < items.length){
				super.setValue(element, items[index]);
			}
		}
	}
	
	/**
	 * 返回单元格编辑器
	 * @param element
	 * @return CellEditor
	 */
	@Override
	public CellEditor getCellEditor(Object element) {
		if(comboCellEditor == null){
			// The read-only style is fixed when the editor is first created and reused afterwards.
			if(!isReadOnly){
				comboCellEditor = new ComboBoxCellEditorEx(getGrid(),items);
			}else{
				comboCellEditor = new ComboBoxCellEditorEx(getGrid(),items,SWT.READ_ONLY);
			}
		}
		return comboCellEditor;
	}

	public String[] getItems() {
		return items;
	}

	public void setItems(String[] items) {
		// A null or empty list is ignored, so items never becomes empty once it has been set.
		if (items == null || items.length == 0) {
			return;
		}
		this.items = items;
		if (comboCellEditor != null) {
			comboCellEditor.setItems(items);
		}
	}

}
