/*
 * Makes one grid-tree column editable through the DataViewer registered for each row's exact
 * class. getValue reads the field's edit value and hands the cell editor a string. setValue writes
 * the edited value back through the same viewer, then clears the selection and refreshes the whole
 * tree. The text editor comes from the viewer's cell-editor array, shared with every column using
 * this class.
 */
package com.drametia.ui.common.grid;

import com.drametia.support.tools.StringUtil;
import com.drametia.ui.common.grid.celleditor.TextCellEditorEx;
import com.drametia.ui.common.grid.dataviewer.DataViewer;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.swt.widgets.Shell;

public class DefaultEditingSupport extends EditingSupport {

	private GridTreeViewer gridTreeViewer;
	private Grid grid;

	protected String fieldName;

	// 数据查看器Map<BusinessObject.class, DataViewer>
	private Map<Class<?>, DataViewer> dataViewers = new HashMap<Class<?>, DataViewer>();

	public DefaultEditingSupport(GridTreeViewer gridTreeViewer, String fieldName,
			Map<Class<?>, DataViewer> dataViewers) {
		super(gridTreeViewer);
		if (gridTreeViewer == null || fieldName == null || dataViewers == null) {
			throw new IllegalArgumentException("参数不能为null");
		}
		this.gridTreeViewer = gridTreeViewer;
		this.grid = gridTreeViewer.getGrid();
		this.fieldName = fieldName;
		this.dataViewers = dataViewers;
	}

	@Override
	public CellEditor getCellEditor(Object element) {
		// Every column backed by this class returns slot 0 of the viewer's shared array. When the
		// viewer has no editors yet, one TextCellEditorEx is created and installed so later calls
		// reuse it.
		CellEditor[] cellEditors = gridTreeViewer.getCellEditors();
		if (cellEditors == null || cellEditors.length == 0) {
			cellEditors = new CellEditor[1];
			cellEditors[0] = new TextCellEditorEx(grid);
			gridTreeViewer.setCellEditors(cellEditors);
		}
		return cellEditors[0];
	}

	@Override
	public boolean canEdit(Object element) {
		return true;
	}

	@Override
	public Object getValue(Object element) {
		if (element != null) {
			DataViewer dataViewer = dataViewers.get(element.getClass());
			if (dataViewer != null) {
				Object editValue = dataViewer.getFieldEditValue(element, fieldName);
				// Doubles get StringUtil's default decimal formatting, so the editor opens with
				// the same text the label provider shows. A null field becomes an empty string,
				// while a null element or a class with no viewer returns null.
				if (editValue instanceof Double) {
					return StringUtil.formatDecimalByDef((Double) editValue);
				}
				return editValue == null ? "" : String.valueOf(editValue);
			}
		}
		return null;
	}

	@Override
	public void setValue(Object element, Object editValue) {
		if (element != null) {
			DataViewer dataViewer = dataViewers.get(element.getClass());
			if (dataViewer != null) {
				dataViewer.setFieldValue(element, fieldName, editValue);
			}
		}
		// Runs even when no viewer took the value, so every commit clears the selection and
		// redraws all rows.
		grid.deselectAll();
		gridTreeViewer.refresh();
	}

	// get set

	public GridTreeViewer getGridTreeViewer() {
		return gridTreeViewer;
	}

	public Grid getGrid() {
		return grid;
	}

	
	public String getFieldName() {
		return fieldName;
	}

	public Map<Class<?>, DataViewer> getDataViewers() {
		return dataViewers;
	}

	public Shell getShell() {
		return getGrid().getShell();
	}

}
