/*
 * Locks a column: canEdit is always false. Value reads, value writes and the cell editor are
 * passed to a wrapped DefaultEditingSupport, which is kept so the column can be unlocked later.
 */
package com.drametia.ui.common.grid;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;

public class ColumnEditingSupport extends EditingSupport {

	private EditingSupport editingSupport;

	public ColumnEditingSupport(GridTreeViewer gridTreeViewer, EditingSupport editingSupport) {
		super(gridTreeViewer);
		// Only a DefaultEditingSupport is kept directly. A ColumnEditingSupport is unwrapped, so
		// wrappers never nest. Any other type leaves the field null, and then every delegating
		// method returns null or does nothing.
		if (editingSupport instanceof DefaultEditingSupport) {
			this.editingSupport = (DefaultEditingSupport) editingSupport;
		}
		if (editingSupport instanceof ColumnEditingSupport) {
			final ColumnEditingSupport columnEditingSupport = (ColumnEditingSupport) editingSupport;
			this.editingSupport = columnEditingSupport.getEditingSupport();
		}
	}

	@Override
	protected Object getValue(Object element) {
		if (editingSupport instanceof DefaultEditingSupport) {
			DefaultEditingSupport defaultEditingSupport = (DefaultEditingSupport) editingSupport;
			return defaultEditingSupport.getValue(element);
		}
		return null;
	}

	@Override
	protected void setValue(Object element, Object value) {
		if (editingSupport instanceof DefaultEditingSupport) {
			DefaultEditingSupport defaultEditingSupport = (DefaultEditingSupport) editingSupport;
			defaultEditingSupport.setValue(element, value);
		}
	}

	@Override
	public boolean canEdit(Object element) {
		// Because this is false, the viewer never opens an editor, so the column stays read-only
		// while this wrapper is installed.
		return false;
	}

	@Override
	protected CellEditor getCellEditor(Object element) {
		if (editingSupport instanceof DefaultEditingSupport) {
			DefaultEditingSupport defaultEditingSupport = (DefaultEditingSupport) editingSupport;
			return defaultEditingSupport.getCellEditor(element);
		}
		return null;
	}

	public EditingSupport getEditingSupport() {
		return editingSupport;
	}

	public void setEditingSupport(final EditingSupport editingSupport) {
		this.editingSupport = editingSupport;
	}
}
