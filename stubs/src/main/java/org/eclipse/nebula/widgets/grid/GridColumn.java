package org.eclipse.nebula.widgets.grid;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.TreeColumn;

/**
 * Stand-in for Nebula's GridColumn, written for this project: a TreeColumn of a {@link Grid} that
 * can be hidden (width 0, its own width kept), may be a check box column (style SWT.CHECK), and
 * carries its cell renderer and the program's progress and link flags.
 */
public class GridColumn extends TreeColumn {

	/** The column shows a progress bar (its cell renderer draws it). */
	public boolean isProgress;
	/** The column shows links (the default cell renderer underlines the text). */
	public boolean isLink;

	private final boolean check;
	private boolean visible = true;
	private boolean resizeable = true;
	private boolean tree;
	private int hiddenWidth;
	private GridCellRenderer cellRenderer;

	public GridColumn(Grid parent, int style) {
		super(parent, style);
		check = (style & SWT.CHECK) != 0;
	}

	@Override
	protected void checkSubclass() {
	}

	@Override
	public Grid getParent() {
		return (Grid) super.getParent();
	}

	/** Whether the column was made with SWT.CHECK and shows check boxes. */
	public boolean isCheck() {
		checkWidget();
		return check;
	}

	/** Check boxes of this column can always be changed by the user. */
	public boolean getCheckable() {
		checkWidget();
		return true;
	}

	public boolean isVisible() {
		return getVisible();
	}

	public boolean getVisible() {
		checkWidget();
		return visible;
	}

	/** A hidden column gets width 0 and cannot be resized; its width comes back when it is shown. */
	public void setVisible(boolean visible) {
		checkWidget();
		if (this.visible == visible) {
			return;
		}
		if (visible) {
			this.visible = true;
			super.setWidth(hiddenWidth);
			super.setResizable(resizeable);
		} else {
			hiddenWidth = super.getWidth();
			this.visible = false;
			super.setWidth(0);
			super.setResizable(false);
		}
	}

	/** The column's width, also while it is hidden. */
	@Override
	public int getWidth() {
		checkWidget();
		return visible ? super.getWidth() : hiddenWidth;
	}

	@Override
	public void setWidth(int width) {
		checkWidget();
		if (visible) {
			super.setWidth(width);
		} else {
			hiddenWidth = width;
		}
	}

	public void setResizeable(boolean resizeable) {
		checkWidget();
		this.resizeable = resizeable;
		if (visible) {
			super.setResizable(resizeable);
		}
	}

	/** Marks the column that holds the tree's expand toggles (GTK keeps them in the first column). */
	public void setTree(boolean tree) {
		checkWidget();
		this.tree = tree;
	}

	public boolean isTree() {
		checkWidget();
		return tree;
	}

	public GridCellRenderer getCellRenderer() {
		return cellRenderer;
	}

	/** The renderer paints this column's cells from now on. */
	public void setCellRenderer(GridCellRenderer cellRenderer) {
		checkWidget();
		this.cellRenderer = cellRenderer;
		getParent().redraw();
	}

	/**
	 * The header is GTK's own tree header (text, width, alignment), which the program cannot paint,
	 * so the header renderer is accepted and not asked to draw.
	 */
	public void setHeaderRenderer(GridHeaderRenderer headerRenderer) {
		checkWidget();
	}
}
