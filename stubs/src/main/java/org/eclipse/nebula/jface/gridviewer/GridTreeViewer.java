package org.eclipse.nebula.jface.gridviewer;

import org.eclipse.jface.viewers.ColumnViewerEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.jface.viewers.ViewerRow;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Widget;

/**
 * Stand-in for Nebula's GridTreeViewer, written for this project: JFace's TreeViewer over a
 * {@link Grid}, making {@link GridItem} rows. The viewer works on root rows and their children as
 * SWT's Tree has them, while the Grid itself counts all rows.
 */
public class GridTreeViewer extends TreeViewer {

	public GridTreeViewer(Composite parent, int style) {
		super(new Grid(parent, style));
	}

	public Grid getGrid() {
		return (Grid) getTree();
	}

	@Override
	protected Item newItem(Widget parent, int style, int index) {
		if (parent instanceof GridItem) {
			return index >= 0 ? new GridItem((GridItem) parent, style, index) : new GridItem((GridItem) parent, style);
		}
		return index >= 0 ? new GridItem((Grid) parent, style, index) : new GridItem((Grid) parent, style);
	}

	@Override
	protected Item[] getChildren(Widget widget) {
		if (widget instanceof Grid) {
			return ((Grid) widget).getRootItems();
		}
		return super.getChildren(widget);
	}

	@Override
	protected int getItemCount(Control widget) {
		return ((Grid) widget).getRootItems().length;
	}

	@Override
	protected Item getChild(Widget widget, int index) {
		if (widget instanceof Grid) {
			Item[] roots = ((Grid) widget).getRootItems();
			return index >= 0 && index < roots.length ? roots[index] : null;
		}
		return super.getChild(widget, index);
	}

	@Override
	protected ColumnViewerEditor createViewerEditor() {
		return new GridViewerEditor(this, new ColumnViewerEditorActivationStrategy(this), ColumnViewerEditor.DEFAULT);
	}

	/** The viewer cell of a row and column, for the editor. */
	ViewerCell getCell(GridItem item, int column) {
		ViewerRow row = getViewerRowFromItem(item);
		return row == null ? null : row.getCell(column);
	}

	/** Hands an activation event to the viewer's editor. */
	void activateEditor(ColumnViewerEditorActivationEvent event) {
		triggerEditorActivationEvent(event);
	}
}
