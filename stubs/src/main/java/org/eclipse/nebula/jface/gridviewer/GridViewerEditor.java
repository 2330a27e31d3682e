package org.eclipse.nebula.jface.gridviewer;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewerEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridEditor;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Listener;

/**
 * Stand-in for Nebula's GridViewerEditor, written for this project: opens the cell editors of a
 * {@link GridTreeViewer} over the cell (with a {@link GridEditor}), keeps the grid's focus cell on
 * the edited cell, and with KEYBOARD_ACTIVATION hands the grid's key presses on the focus cell to
 * the activation strategy.
 */
public class GridViewerEditor extends ColumnViewerEditor {

	private final GridTreeViewer viewer;
	private final GridEditor gridEditor;

	GridViewerEditor(final GridTreeViewer viewer, ColumnViewerEditorActivationStrategy strategy, int feature) {
		super(viewer, strategy, feature);
		this.viewer = viewer;
		this.gridEditor = new GridEditor(viewer.getGrid());
		if ((feature & KEYBOARD_ACTIVATION) != 0) {
			viewer.getGrid().addListener(SWT.KeyDown, new Listener() {
				public void handleEvent(Event event) {
					ViewerCell cell = getFocusCell();
					if (cell != null && !viewer.isCellEditorActive()) {
						viewer.activateEditor(new ColumnViewerEditorActivationEvent(cell, new KeyEvent(event)));
					}
				}
			});
		}
	}

	/**
	 * Installs the editor on the viewer: the strategy decides which events open a cell editor,
	 * feature holds ColumnViewerEditor's flags.
	 */
	public static void create(GridTreeViewer viewer, ColumnViewerEditorActivationStrategy strategy, int feature) {
		viewer.setColumnViewerEditor(new GridViewerEditor(viewer, strategy, feature));
	}

	@Override
	protected void setEditor(Control control, Item item, int column) {
		gridEditor.setEditor(control, (GridItem) item, column);
	}

	@Override
	protected void setLayoutData(CellEditor.LayoutData layoutData) {
		gridEditor.grabHorizontal = layoutData.grabHorizontal;
		gridEditor.horizontalAlignment = layoutData.horizontalAlignment;
		gridEditor.minimumWidth = layoutData.minimumWidth;
		gridEditor.verticalAlignment = layoutData.verticalAlignment;
		gridEditor.minimumHeight = layoutData.minimumHeight;
	}

	@Override
	protected void updateFocusCell(ViewerCell focusCell, ColumnViewerEditorActivationEvent event) {
		Grid grid = viewer.getGrid();
		grid.setFocusItem((GridItem) focusCell.getItem());
		grid.setFocusColumn(grid.getColumn(focusCell.getColumnIndex()));
	}

	/** The viewer cell of the grid's focus cell, or null. */
	@Override
	public ViewerCell getFocusCell() {
		Grid grid = viewer.getGrid();
		GridItem item = grid.getFocusItem();
		if (item == null || grid.getFocusColumn() == null) {
			return null;
		}
		return viewer.getCell(item, grid.indexOf(grid.getFocusColumn()));
	}
}
