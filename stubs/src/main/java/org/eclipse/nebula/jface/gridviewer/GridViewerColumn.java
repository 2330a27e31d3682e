package org.eclipse.nebula.jface.gridviewer;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.ViewerColumn;
import org.eclipse.nebula.widgets.grid.GridColumn;

/**
 * Stand-in for Nebula's GridViewerColumn, written for this project: a JFace viewer column over a
 * new {@link GridColumn}, whose label provider and editing support can be read back.
 */
public class GridViewerColumn extends ViewerColumn {

	private final GridColumn column;
	private CellLabelProvider labelProvider;
	private EditingSupport editingSupport;

	/** Adds a column at the end of the viewer's grid. */
	public GridViewerColumn(GridTreeViewer viewer, int style) {
		this(viewer, new GridColumn(viewer.getGrid(), style));
	}

	private GridViewerColumn(GridTreeViewer viewer, GridColumn column) {
		super(viewer, column);
		this.column = column;
	}

	public GridColumn getColumn() {
		return column;
	}

	@Override
	public void setLabelProvider(CellLabelProvider labelProvider) {
		super.setLabelProvider(labelProvider);
		this.labelProvider = labelProvider;
	}

	public CellLabelProvider getLabelProvider() {
		return labelProvider;
	}

	@Override
	public void setEditingSupport(EditingSupport editingSupport) {
		super.setEditingSupport(editingSupport);
		this.editingSupport = editingSupport;
	}

	/** The editing support set last, or null. */
	public EditingSupport getEditingSupportex() {
		return editingSupport;
	}
}
