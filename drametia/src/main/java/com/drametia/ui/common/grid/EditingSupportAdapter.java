/*
 * Base editing support that offers several kinds of cell editor. Each getter creates its editor on
 * first use, parented to the given composite, and returns that same instance afterwards. All cells
 * using one adapter therefore share one editor of each kind. The default getValue yields null and
 * setValue only re-renders the row without storing the value, so subclasses override both.
 */
package com.drametia.ui.common.grid;

import com.drametia.ui.common.grid.celleditor.CheckboxCellEditorEx;
import com.drametia.ui.common.grid.celleditor.ComboBoxTextCellEditor;
import com.drametia.ui.common.grid.celleditor.SpinnerCellEditor;
import com.drametia.ui.common.grid.celleditor.TextCellEditorEx;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * 表格编辑支持定义
 *
 */
public class EditingSupportAdapter extends EditingSupport {
	
	protected CellEditor textEditor;

	protected CellEditor checkboxEditor;

	protected CellEditor datePickerCellEditor;

	protected ComboBoxTextCellEditor comboxTextEditor;

	protected CellEditor readOnlyTextEditor;
	
	protected Composite composite;
	
	protected SpinnerCellEditor spinnerCellEditor;
	
	public EditingSupportAdapter(ColumnViewer columnViewer,Composite composite){
		super(columnViewer);
		this.composite=composite;
	}
   
	@Override
	protected Object getValue(Object element) {
		return null;
	}

	@Override
	protected void setValue(Object element, Object value) {
		// Passing null properties makes the viewer refresh all of the element's labels.
		getViewer().update(element, null);
	}

	@Override
	protected boolean canEdit(Object element) {
		return true;
	}

	@Override
	protected CellEditor getCellEditor(Object element) {
		return getTextEditor();
	}

	public CellEditor getTextEditor() {
		if (textEditor == null) {
			textEditor = new TextCellEditorEx(composite);
		}
		return textEditor;
	}

	/**
	 * The read-only editor is a plain TextCellEditor cached in its own field, so the editable and
	 * read-only requests never return the same instance.
	 */
	public CellEditor getTextEditor(boolean isReadOnly) {
		if (!isReadOnly) {
			return getTextEditor();
		}
		if (readOnlyTextEditor == null) {
			readOnlyTextEditor = new TextCellEditor(composite, SWT.READ_ONLY);
		}
		return readOnlyTextEditor;
	}

	public CellEditor getCheckboxEditor() {
		if (checkboxEditor == null) {
			checkboxEditor = new CheckboxCellEditorEx(composite);
		}
		return checkboxEditor;
	}

	public ComboBoxTextCellEditor getComboBoxTextCellEditor() {
		if (comboxTextEditor == null) {
			// Starts with an empty item list.
			comboxTextEditor = new ComboBoxTextCellEditor(composite, new String[] {});
		}
		return comboxTextEditor;
	}
	
	public SpinnerCellEditor getSpinnerCellEditor(){
		if (spinnerCellEditor == null) {
			spinnerCellEditor = new SpinnerCellEditor(composite, 1,1000,1);
		}
		return spinnerCellEditor;
	}
}
