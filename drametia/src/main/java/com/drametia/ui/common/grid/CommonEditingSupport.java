/*
 * Editing driven by a column's scheme property. Editability comes from the property, edited values
 * are converted to the property's type before they are stored, and the editor kind comes from the
 * editor context. The CHECKBOX, DIALOG, PERCENT and TEXTAREA contexts are matched without regard
 * to case. Each editor except the checkbox one is created once and reused, and any other context
 * falls back to the default editor.
 */
package com.drametia.ui.common.grid;

import com.drametia.ui.common.dialog.DialogAssistant;
import com.drametia.ui.common.grid.celleditor.DialogCellEditorEx;
import com.drametia.ui.common.grid.celleditor.PercentCellEditor;
import com.drametia.ui.common.grid.celleditor.TextAreaCellEditor;
import com.drametia.ui.common.grid.column.ColumnProperty;
import com.drametia.ui.common.grid.dataviewer.DataViewer;
import com.drametia.ui.common.util.ClassConverterUtil;

import java.util.Map;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;

public class CommonEditingSupport extends DefaultEditingSupport {
	//列属性对象
	private ColumnProperty columnProperty;

	public CommonEditingSupport(GridTreeViewer gridTreeViewer, ColumnProperty columnProperty, Map<Class<?>, DataViewer> dataViewers) {
		// columnProperty must not be null, because its field name is read before it is stored.
		super(gridTreeViewer, columnProperty.getFieldName(), dataViewers);
		this.columnProperty = columnProperty;
	}
	
	/**
	 * 设置value
	 * @param element
	 * @param editValue
	 */
	@Override
	public void setValue(Object element, Object editValue) {
		try {
			Class<?> clazz = columnProperty.getType();
			// With a null type or String the edit is stored unchanged. Otherwise the value is
			// turned into text with String.valueOf and then converted, so an Integer column
			// receives the parsed text.
			if(clazz != null && clazz != String.class){
				editValue = ClassConverterUtil.convertFromString(clazz, String.valueOf(editValue));
			}
			// The value is stored only if the conversion succeeded; any failure leaves the field
			// as it was.
			super.setValue(element, editValue);
		} catch (Exception e) {
			// Thrown out of the editor's listener this would end the event loop; the user is told.
			DialogAssistant.getInstance().openInfomation("输入的值无效，未保存：" + editValue);
		}
	}
	
	public boolean canEdit(Object element) {
		return columnProperty.isEditable();
	}
	
	/**
	 * 返回单元格编辑器
	 * @param element
	 * @return CellEditor
	 */
	@Override
	public CellEditor getCellEditor(Object element) {
		String editorContext = columnProperty.getEditorContext();
		if("CHECKBOX".equalsIgnoreCase(editorContext)){
			// With no cell editor returned, no editor opens for this column.
			return null;
		}
		else if("DIALOG".equalsIgnoreCase(editorContext)){
			if(dialogCellEditor == null){
				dialogCellEditor = new DialogCellEditorEx(getGrid());
			}
			return dialogCellEditor;
		}
		else if("PERCENT".equalsIgnoreCase(editorContext)){
			if(percentCellEditor == null){
				percentCellEditor = new PercentCellEditor(getGrid());
			}
			return percentCellEditor;
		}
		else if("TEXTAREA".equalsIgnoreCase(editorContext)){
			if(textAreaCellEditor == null){
				textAreaCellEditor = new TextAreaCellEditor(getGrid());
			}
			return textAreaCellEditor;
		}
		else{
			return super.getCellEditor(element);
		}
	}
	
	/**
	 * One instance of each editor kind is cached per editing support and created on first request.
	 */
	private DialogCellEditorEx dialogCellEditor;
	private PercentCellEditor percentCellEditor;
	private TextAreaCellEditor textAreaCellEditor;
}
