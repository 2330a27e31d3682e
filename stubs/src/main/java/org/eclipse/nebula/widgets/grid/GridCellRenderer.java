package org.eclipse.nebula.widgets.grid;

/**
 * Stand-in for Nebula's GridCellRenderer, written for this project: a renderer that paints the
 * cells of one column; the grid tells it the column index before each paint.
 */
public abstract class GridCellRenderer extends AbstractRenderer {

	private int column;

	public int getColumn() {
		return column;
	}

	public void setColumn(int column) {
		this.column = column;
	}
}
