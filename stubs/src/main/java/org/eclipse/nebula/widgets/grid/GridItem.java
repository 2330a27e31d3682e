package org.eclipse.nebula.widgets.grid;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.swt.widgets.TreeItem;

/**
 * Stand-in for Nebula's GridItem, written for this project: a TreeItem row of a {@link Grid} with
 * a check state per column (drawn by the grid in the columns made with SWT.CHECK).
 */
public class GridItem extends TreeItem {

	/** Indexes of the checked columns. */
	private final Set<Integer> checkedColumns = new HashSet<Integer>();

	public GridItem(Grid parent, int style) {
		super(parent, style);
	}

	public GridItem(Grid parent, int style, int index) {
		super(parent, style, index);
	}

	public GridItem(GridItem parent, int style) {
		super(parent, style);
		parent.getParent().hasChildRows = true;
	}

	public GridItem(GridItem parent, int style, int index) {
		super(parent, style, index);
		parent.getParent().hasChildRows = true;
	}

	@Override
	protected void checkSubclass() {
	}

	@Override
	public Grid getParent() {
		return (Grid) super.getParent();
	}

	/** Check state of the first column. */
	@Override
	public boolean getChecked() {
		return getChecked(0);
	}

	@Override
	public void setChecked(boolean checked) {
		setChecked(0, checked);
	}

	public boolean getChecked(int column) {
		checkWidget();
		return checkedColumns.contains(column);
	}

	/** Sets the check box of the column without sending an event. */
	public void setChecked(int column, boolean checked) {
		checkWidget();
		boolean changed = checked ? checkedColumns.add(column) : checkedColumns.remove(column);
		if (changed) {
			getParent().redraw();
		}
	}

	/** Tells the grid's Selection listeners that the check box of the column changed (detail SWT.CHECK). */
	public void fireCheckEvent(int column) {
		checkWidget();
		getParent().fireCheck(this, column);
	}

	/** Height of the row in pixels. */
	public int getHeight() {
		checkWidget();
		int height = getBounds().height;
		return height > 0 ? height : getParent().getItemHeight();
	}
}
