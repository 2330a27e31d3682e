package org.eclipse.nebula.widgets.grid;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Stand-in for Nebula's Grid, written for this project: an SWT Tree with the Grid members the
 * program calls. Rows are TreeItems ({@link GridItem}), columns TreeColumns ({@link GridColumn}).
 * Like Nebula, getItems, getItemCount, getItem(int) and indexOf(GridItem) count every row, child
 * rows included, in display order. The grid draws its own lines, check boxes, focus cell and the
 * columns that have a cell renderer; the column headers are GTK's own.
 */
public class Grid extends Tree {

	/** One selected cell of the cell selection. */
	private static class Cell {
		final GridItem item;
		final GridColumn column;

		Cell(GridItem item, GridColumn column) {
			this.item = item;
			this.column = column;
		}
	}

	private static final int CHECK_SIZE = 13;

	private boolean cellSelectionEnabled;
	private boolean selectionEnabled = true;
	private boolean linesVisible;
	private boolean verticalLinesVisible = true;
	private Color lineColor;
	private int itemHeight;
	private GridItem focusItem;
	private GridColumn focusColumn;
	private final List<Cell> cellSelection = new ArrayList<Cell>();
	/** Set once a child row is made; until then every row is a root row. */
	boolean hasChildRows;

	public Grid(Composite parent, int style) {
		// Rows are always selected across all columns; check boxes are drawn per column, not by GTK.
		super(parent, (style | SWT.FULL_SELECTION) & ~SWT.CHECK);
		Listener listener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.MeasureItem:
					if (itemHeight > 0) {
						event.height = itemHeight;
					}
					break;
				case SWT.EraseItem:
					onEraseItem(event);
					break;
				case SWT.PaintItem:
					onPaintItem(event);
					break;
				case SWT.MouseDown:
					onMouseDown(event);
					break;
				case SWT.Selection:
					onSelection(event);
					break;
				case SWT.KeyDown:
					onKeyDown(event);
					break;
				default:
					break;
				}
			}
		};
		// Added first, so the program's own listeners see the focus already moved.
		addListener(SWT.MeasureItem, listener);
		addListener(SWT.EraseItem, listener);
		addListener(SWT.PaintItem, listener);
		addListener(SWT.MouseDown, listener);
		addListener(SWT.Selection, listener);
		addListener(SWT.KeyDown, listener);
	}

	@Override
	protected void checkSubclass() {
	}

	// ---------------------------------------------------------------- items and columns

	/** Root rows only, as SWT's Tree counts them (used by the viewer). */
	public GridItem[] getRootItems() {
		return toGridItems(super.getItems());
	}

	/** Every row, child rows included, in display order. */
	@Override
	public GridItem[] getItems() {
		if (!hasChildRows) {
			return getRootItems();
		}
		List<GridItem> all = new ArrayList<GridItem>();
		collect(super.getItems(), all, false);
		return all.toArray(new GridItem[all.size()]);
	}

	@Override
	public int getItemCount() {
		return hasChildRows ? getItems().length : super.getItemCount();
	}

	@Override
	public GridItem getItem(int index) {
		GridItem[] items = getItems();
		if (index < 0 || index >= items.length) {
			SWT.error(SWT.ERROR_INVALID_RANGE);
		}
		return items[index];
	}

	/** The row under the point, whatever column the point is in, or null. */
	@Override
	public GridItem getItem(Point point) {
		TreeItem item = super.getItem(point);
		TreeItem[] roots = super.getItems();
		if (item == null && roots.length > 0 && getColumnCount() > 0) {
			// GTK finds no row in the expander room at the left of the first column.
			Rectangle first = roots[0].getBounds(0);
			item = super.getItem(new Point(first.x + first.width - 1, point.y));
		}
		return (GridItem) item;
	}

	/** Index of the row among all rows, or -1. */
	public int indexOf(GridItem item) {
		GridItem[] items = getItems();
		for (int i = 0; i < items.length; i++) {
			if (items[i] == item) {
				return i;
			}
		}
		return -1;
	}

	/** The next row that is not hidden in a collapsed parent, the first row for null, or null after the last. */
	public GridItem getNextVisibleItem(GridItem item) {
		List<GridItem> visible = new ArrayList<GridItem>();
		collect(super.getItems(), visible, true);
		int index = item == null ? -1 : visible.indexOf(item);
		if (item != null && index < 0) {
			return null;
		}
		return index + 1 < visible.size() ? visible.get(index + 1) : null;
	}

	private GridItem getPreviousVisibleItem(GridItem item) {
		List<GridItem> visible = new ArrayList<GridItem>();
		collect(super.getItems(), visible, true);
		int index = visible.indexOf(item);
		return index > 0 ? visible.get(index - 1) : null;
	}

	private static void collect(TreeItem[] items, List<GridItem> into, boolean expandedOnly) {
		for (TreeItem item : items) {
			into.add((GridItem) item);
			if (!expandedOnly || item.getExpanded()) {
				collect(item.getItems(), into, expandedOnly);
			}
		}
	}

	private static GridItem[] toGridItems(TreeItem[] items) {
		GridItem[] result = new GridItem[items.length];
		System.arraycopy(items, 0, result, 0, items.length);
		return result;
	}

	@Override
	public GridColumn getColumn(int index) {
		return (GridColumn) super.getColumn(index);
	}

	@Override
	public GridColumn[] getColumns() {
		TreeColumn[] columns = super.getColumns();
		GridColumn[] result = new GridColumn[columns.length];
		System.arraycopy(columns, 0, result, 0, columns.length);
		return result;
	}

	/** The column under the point (x decides; any y), or null. */
	public GridColumn getColumn(Point point) {
		TreeItem[] roots = super.getItems();
		if (roots.length == 0) {
			return null;
		}
		for (int i = 0; i < getColumnCount(); i++) {
			Rectangle bounds = roots[0].getBounds(i);
			// The first column's cells start after GTK's expander room; the column itself does not.
			int left = Math.min(bounds.x, bounds.x + bounds.width - getColumn(i).getWidth());
			if (bounds.width > 0 && point.x >= left && point.x < bounds.x + bounds.width) {
				return getColumn(i);
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- selection

	@Override
	public GridItem[] getSelection() {
		return toGridItems(super.getSelection());
	}

	/** Index of the first selected row, or -1. */
	public int getSelectionIndex() {
		TreeItem[] selection = super.getSelection();
		return selection.length == 0 ? -1 : indexOf((GridItem) selection[0]);
	}

	public int[] getSelectionIndices() {
		TreeItem[] selection = super.getSelection();
		int[] indices = new int[selection.length];
		for (int i = 0; i < selection.length; i++) {
			indices[i] = indexOf((GridItem) selection[i]);
		}
		return indices;
	}

	public boolean isSelected(int index) {
		GridItem item = getItem(index);
		for (TreeItem selected : super.getSelection()) {
			if (selected == item) {
				return true;
			}
		}
		return false;
	}

	/** Adds the row to the selection (in cell selection mode: all its cells). */
	public void select(int index) {
		if (index < 0 || index >= getItemCount()) {
			return;
		}
		GridItem item = getItem(index);
		super.select(item);
		if (cellSelectionEnabled) {
			for (GridColumn column : getColumns()) {
				addCell(item, column);
			}
		}
	}

	public void deselect(int index) {
		if (index < 0 || index >= getItemCount()) {
			return;
		}
		GridItem item = getItem(index);
		super.deselect(item);
		removeCellsOf(item);
	}

	public void setSelection(int index) {
		deselectAll();
		select(index);
	}

	public void setSelection(int[] indices) {
		deselectAll();
		for (int index : indices) {
			select(index);
		}
	}

	@Override
	public void selectAll() {
		super.selectAll();
		if (cellSelectionEnabled) {
			cellSelection.clear();
			for (GridItem item : getItems()) {
				for (GridColumn column : getColumns()) {
					if (column.isVisible()) {
						cellSelection.add(new Cell(item, column));
					}
				}
			}
			redraw();
		}
	}

	@Override
	public void deselectAll() {
		super.deselectAll();
		cellSelection.clear();
		redraw();
	}

	/** Rows and cells can no longer be selected by the user. */
	public void setSelectionEnabled(boolean selectionEnabled) {
		checkWidget();
		this.selectionEnabled = selectionEnabled;
		if (!selectionEnabled) {
			deselectAll();
		}
	}

	public void setCellSelectionEnabled(boolean cellSelectionEnabled) {
		checkWidget();
		this.cellSelectionEnabled = cellSelectionEnabled;
		cellSelection.clear();
		redraw();
	}

	/** Adds the cell (x = column index, y = row index) to the cell selection and selects its row. */
	public void selectCell(Point cell) {
		checkWidget();
		if (cell == null || cell.y < 0 || cell.y >= getItemCount() || cell.x < 0 || cell.x >= getColumnCount()) {
			return;
		}
		GridItem item = getItem(cell.y);
		super.select(item);
		if (cellSelectionEnabled) {
			addCell(item, getColumn(cell.x));
		}
		redraw();
	}

	/** Makes the cell the only selected one. */
	public void setCellSelection(Point cell) {
		deselectAll();
		selectCell(cell);
	}

	/** The selected cells as (column index, row index); empty when cell selection is off. */
	public Point[] getCellSelection() {
		checkWidget();
		List<Point> points = new ArrayList<Point>();
		for (Cell cell : cellSelection) {
			if (!cell.item.isDisposed() && !cell.column.isDisposed()) {
				points.add(new Point(indexOf(cell.column), indexOf(cell.item)));
			}
		}
		return points.toArray(new Point[points.size()]);
	}

	private boolean isCellSelected(GridItem item, GridColumn column) {
		for (Cell cell : cellSelection) {
			if (cell.item == item && cell.column == column) {
				return true;
			}
		}
		return false;
	}

	private void addCell(GridItem item, GridColumn column) {
		if (column != null && !isCellSelected(item, column)) {
			cellSelection.add(new Cell(item, column));
		}
	}

	private void removeCellsOf(GridItem item) {
		for (Iterator<Cell> it = cellSelection.iterator(); it.hasNext();) {
			if (it.next().item == item) {
				it.remove();
			}
		}
	}

	// ---------------------------------------------------------------- focus

	public GridItem getFocusItem() {
		checkWidget();
		return focusItem == null || focusItem.isDisposed() ? null : focusItem;
	}

	public void setFocusItem(GridItem item) {
		checkWidget();
		focusItem = item;
		redraw();
	}

	public GridColumn getFocusColumn() {
		checkWidget();
		return focusColumn == null || focusColumn.isDisposed() ? null : focusColumn;
	}

	public void setFocusColumn(GridColumn column) {
		checkWidget();
		focusColumn = column;
		redraw();
	}

	/**
	 * The focus cell as (column index, row index), -1 where there is no focus column or row; null
	 * when cell selection is off.
	 */
	public Point getFocusCell() {
		checkWidget();
		if (!cellSelectionEnabled) {
			return null;
		}
		GridColumn column = getFocusColumn();
		GridItem item = getFocusItem();
		return new Point(column == null ? -1 : indexOf(column), item == null ? -1 : indexOf(item));
	}

	// ---------------------------------------------------------------- look

	public void setItemHeight(int height) {
		checkWidget();
		itemHeight = height;
		redraw();
	}

	/** Lines are drawn by the grid itself, in the line colour. */
	@Override
	public void setLinesVisible(boolean show) {
		checkWidget();
		linesVisible = show;
		redraw();
	}

	@Override
	public boolean getLinesVisible() {
		checkWidget();
		return linesVisible;
	}

	public void setVerticalLinesVisible(boolean show) {
		checkWidget();
		verticalLinesVisible = show;
		redraw();
	}

	public void setLineColor(Color color) {
		checkWidget();
		lineColor = color;
		redraw();
	}

	/** GTK's tree has no row header, so no row numbers are drawn. */
	public void setRowHeaderVisible(boolean show) {
		checkWidget();
	}

	/**
	 * The program's own tool tip shells are used; the grid shows no cell tool tips of its own (GTK's
	 * tree has none), so there is nothing to switch off.
	 */
	public void setCustomToolTip(boolean customToolTip) {
		checkWidget();
	}

	// ---------------------------------------------------------------- events

	/** Sends a Selection event for a check box change (detail SWT.CHECK, index = column). */
	void fireCheck(GridItem item, int column) {
		Event event = new Event();
		event.item = item;
		event.index = column;
		event.detail = SWT.CHECK;
		notifyListeners(SWT.Selection, event);
	}

	private void onEraseItem(Event event) {
		GridColumn column = event.index < getColumnCount() ? getColumn(event.index) : null;
		if (column != null && (column.isCheck() || column.getCellRenderer() != null
				|| hasOwnTextColour((GridItem) event.item, event.index))) {
			// The grid paints these cells' content itself in onPaintItem: GTK leaves out a cell's own
			// text colour once the grid draws.
			event.detail &= ~SWT.FOREGROUND;
		}
		if (cellSelectionEnabled && (event.detail & SWT.SELECTED) != 0 && column != null
				&& !isCellSelected((GridItem) event.item, column)) {
			// Only the selected cells of a selected row are highlighted.
			GridItem item = (GridItem) event.item;
			Color background = event.gc.getBackground();
			event.gc.setBackground(item.getBackground(event.index));
			event.gc.fillRectangle(event.x, event.y, event.width, event.height);
			event.gc.setBackground(background);
			event.detail &= ~(SWT.SELECTED | SWT.HOT);
		}
	}

	private void onPaintItem(Event event) {
		GridItem item = (GridItem) event.item;
		if (event.index >= getColumnCount()) {
			return;
		}
		GridColumn column = getColumn(event.index);
		Rectangle bounds = item.getBounds(event.index);
		GC gc = event.gc;
		boolean focusCell = cellSelectionEnabled && item == getFocusItem() && column == getFocusColumn();
		GridCellRenderer renderer = column.getCellRenderer();
		if (renderer != null) {
			renderer.setBounds(bounds);
			renderer.setColumn(event.index);
			boolean selected = (event.detail & SWT.SELECTED) != 0;
			renderer.setSelected(cellSelectionEnabled ? selected && isCellSelected(item, column) : selected);
			renderer.setFocus(focusCell);
			renderer.setDisplay(getDisplay());
			Color foreground = gc.getForeground();
			Color background = gc.getBackground();
			Font font = gc.getFont();
			renderer.paint(gc, item);
			gc.setForeground(foreground);
			gc.setBackground(background);
			gc.setFont(font);
		} else {
			if (column.isCheck()) {
				paintCheck(gc, item, column, event.index);
			} else if (hasOwnTextColour(item, event.index)) {
				paintText(gc, item, column, event.index, bounds);
			}
			if (focusCell) {
				gc.drawFocus(bounds.x, bounds.y, bounds.width, bounds.height);
			}
		}
		if (linesVisible) {
			Color foreground = gc.getForeground();
			gc.setForeground(lineColor != null ? lineColor : getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
			gc.drawLine(bounds.x, bounds.y + bounds.height - 1, bounds.x + bounds.width - 1, bounds.y + bounds.height - 1);
			if (verticalLinesVisible) {
				gc.drawLine(bounds.x + bounds.width - 1, bounds.y, bounds.x + bounds.width - 1, bounds.y + bounds.height - 1);
			}
			gc.setForeground(foreground);
		}
	}

	private boolean hasOwnTextColour(GridItem item, int index) {
		return item.getImage(index) == null && !item.getForeground(index).equals(getForeground());
	}

	/** A cell's text in its own colour and font, placed by the column's alignment. */
	private void paintText(GC gc, GridItem item, GridColumn column, int index, Rectangle bounds) {
		Color foreground = gc.getForeground();
		Font font = gc.getFont();
		gc.setForeground(item.getForeground(index));
		gc.setFont(item.getFont(index));
		String text = item.getText(index);
		Point extent = gc.textExtent(text);
		int x = bounds.x + 2;
		if ((column.getAlignment() & SWT.CENTER) != 0) {
			x = bounds.x + (bounds.width - extent.x) / 2;
		} else if ((column.getAlignment() & SWT.RIGHT) != 0) {
			x = bounds.x + bounds.width - extent.x - 2;
		}
		gc.drawText(text, x, bounds.y + (bounds.height - extent.y) / 2, true);
		gc.setForeground(foreground);
		gc.setFont(font);
	}

	/** Where the check box of a cell is: placed by the column's alignment, centred vertically. */
	Rectangle getCheckBounds(GridItem item, GridColumn column, int index) {
		Rectangle cell = item.getBounds(index);
		// GTK keeps expander room at the left of the first column; the box uses the whole column.
		int left = cell.x + cell.width - column.getWidth();
		if (left < cell.x) {
			cell = new Rectangle(left, cell.y, column.getWidth(), cell.height);
		}
		int x;
		if ((column.getAlignment() & SWT.CENTER) != 0) {
			x = cell.x + (cell.width - CHECK_SIZE) / 2;
		} else if ((column.getAlignment() & SWT.RIGHT) != 0) {
			x = cell.x + cell.width - CHECK_SIZE - 4;
		} else {
			x = cell.x + 4;
		}
		return new Rectangle(x, cell.y + (cell.height - CHECK_SIZE) / 2, CHECK_SIZE, CHECK_SIZE);
	}

	private void paintCheck(GC gc, GridItem item, GridColumn column, int index) {
		Rectangle box = getCheckBounds(item, column, index);
		Color foreground = gc.getForeground();
		Color background = gc.getBackground();
		gc.setClipping(box);
		gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		gc.fillRectangle(box);
		gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_DARK_SHADOW));
		gc.drawRectangle(box.x, box.y, box.width - 1, box.height - 1);
		if (item.getChecked(index)) {
			gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_LIST_FOREGROUND));
			int oldWidth = gc.getLineWidth();
			gc.setLineWidth(2);
			gc.drawPolyline(new int[] { box.x + 3, box.y + 6, box.x + 5, box.y + 9, box.x + 10, box.y + 3 });
			gc.setLineWidth(oldWidth);
		}
		gc.setForeground(foreground);
		gc.setBackground(background);
	}

	/**
	 * A left press on a check box toggles it and sends the check event; any other left press moves
	 * the focus cell there and, in cell selection mode, makes that cell the selected one (added to
	 * the others with Ctrl or Shift).
	 */
	private void onMouseDown(Event event) {
		Point point = new Point(event.x, event.y);
		GridItem item = getItem(point);
		GridColumn column = getColumn(point);
		if (item == null || event.button != 1) {
			return;
		}
		if (column != null && column.isCheck() && column.getCheckable()) {
			int index = indexOf(column);
			if (getCheckBounds(item, column, index).contains(point)) {
				event.doit = false;
				item.setChecked(index, !item.getChecked(index));
				fireCheck(item, index);
				return;
			}
		}
		focusItem = item;
		if (column != null) {
			focusColumn = column;
		}
		if (!selectionEnabled) {
			event.doit = false;
		} else if (cellSelectionEnabled && column != null) {
			// GTK then selects the row and sends the Selection event; the cell stays selected with it.
			if ((event.stateMask & (SWT.MOD1 | SWT.MOD2)) == 0) {
				cellSelection.clear();
			}
			addCell(item, column);
		}
		redraw();
	}

	private void onSelection(Event event) {
		if (event.detail == SWT.CHECK) {
			return;
		}
		if (!selectionEnabled) {
			super.deselectAll();
			return;
		}
		if (event.item instanceof GridItem) {
			focusItem = (GridItem) event.item;
		}
		if (cellSelectionEnabled) {
			// Cells of rows that are no longer selected go; newly selected rows get their focus column cell.
			TreeItem[] selection = super.getSelection();
			List<TreeItem> rows = Arrays.asList(selection);
			for (Iterator<Cell> it = cellSelection.iterator(); it.hasNext();) {
				if (!rows.contains(it.next().item)) {
					it.remove();
				}
			}
			GridColumn column = getFocusColumn();
			if (column == null && getColumnCount() > 0) {
				column = getColumn(0);
			}
			for (TreeItem row : selection) {
				boolean has = false;
				for (Cell cell : cellSelection) {
					has |= cell.item == row;
				}
				if (!has) {
					addCell((GridItem) row, column);
				}
			}
			redraw();
		}
	}

	/**
	 * Arrow keys without modifiers move the focus cell (up/down the rows, left/right the visible
	 * columns in cell selection mode) and select it, as the program's synthetic arrow key events
	 * expect.
	 */
	private void onKeyDown(Event event) {
		if (event.stateMask != 0 || !selectionEnabled) {
			return;
		}
		GridItem item = getFocusItem();
		GridColumn column = getFocusColumn();
		switch (event.keyCode) {
		case SWT.ARROW_UP:
			item = item == null ? getNextVisibleItem(null) : getPreviousVisibleItem(item);
			break;
		case SWT.ARROW_DOWN:
			item = getNextVisibleItem(item);
			break;
		case SWT.ARROW_LEFT:
		case SWT.ARROW_RIGHT:
			if (!cellSelectionEnabled) {
				return;
			}
			column = nextVisibleColumn(column, event.keyCode == SWT.ARROW_LEFT ? -1 : 1);
			break;
		default:
			return;
		}
		event.doit = false;
		if (item == null) {
			return;
		}
		if (column == null && getColumnCount() > 0) {
			column = getColumn(0);
		}
		focusItem = item;
		focusColumn = column;
		super.setSelection(item);
		cellSelection.clear();
		if (cellSelectionEnabled) {
			addCell(item, column);
		}
		showItem(item);
		if (column != null) {
			showColumn(column);
		}
		redraw();
		Event selection = new Event();
		selection.item = item;
		notifyListeners(SWT.Selection, selection);
	}

	private GridColumn nextVisibleColumn(GridColumn from, int step) {
		int count = getColumnCount();
		int index = from == null ? (step > 0 ? -1 : count) : indexOf(from);
		for (int i = index + step; i >= 0 && i < count; i += step) {
			if (getColumn(i).isVisible()) {
				return getColumn(i);
			}
		}
		return from;
	}
}
