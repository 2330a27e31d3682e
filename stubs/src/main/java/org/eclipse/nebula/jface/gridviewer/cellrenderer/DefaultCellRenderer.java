package org.eclipse.nebula.jface.gridviewer.cellrenderer;

import org.eclipse.nebula.widgets.grid.GridCellRenderer;
import org.eclipse.nebula.widgets.grid.GridColumn;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.nebula.widgets.grid.internal.TextUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.graphics.TextStyle;

/**
 * Stand-in for Nebula's DefaultCellRenderer in the form this program extends, written for this
 * project. It paints one cell of its column: the image, then the text on one line (cut with "..."
 * when too long) in the column's alignment, a line through the text when the text style asks for
 * it, an underline in link columns, and the focus cell frame. Progress columns are left to
 * {@link #paintProgress}. The background (and the selection) is drawn by the grid before.
 */
public class DefaultCellRenderer extends GridCellRenderer {

	private static final int LEFT_MARGIN = 4;
	private static final int RIGHT_MARGIN = 4;
	private static final int IMAGE_SPACING = 3;

	/** Layout of the cell's text, set by {@link #initTextLayout}. */
	protected TextLayout textLayout;

	@Override
	public void paint(GC gc, Object value) {
		GridItem item = (GridItem) value;
		GridColumn column = item.getParent().getColumn(getColumn());
		if (column.isProgress) {
			paintProgress(gc, item);
			return;
		}
		Rectangle bounds = getBounds();
		int x = LEFT_MARGIN;
		Image image = item.getImage(getColumn());
		if (image != null) {
			Rectangle imageBounds = image.getBounds();
			gc.drawImage(image, bounds.x + x, bounds.y + (bounds.height - imageBounds.height) / 2);
			x += getImageWidth(image) + IMAGE_SPACING;
		}
		gc.setFont(item.getFont(getColumn()));
		gc.setForeground(isSelected() ? getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT)
				: item.getForeground(getColumn()));
		drawWordNoWrapItem(gc, item, x, bounds.width - x - RIGHT_MARGIN);
		drawFocusCell(gc);
	}

	/** Width reserved for the cell's image. */
	protected int getImageWidth(Image image) {
		return image.getBounds().width;
	}

	/** Horizontal alignment of the item's text: its column's (SWT.LEFT, SWT.CENTER or SWT.RIGHT). */
	protected int getAlignment(GridItem item) {
		return item.getParent().getColumn(getColumn()).getAlignment();
	}

	/**
	 * Draws the item's text on one line from x (relative to the cell) within width pixels, centred
	 * vertically, then its strike and link lines.
	 */
	protected void drawWordNoWrapItem(GC gc, GridItem item, int x, int width) {
		String text = TextUtils.getShortString(gc, item.getText(getColumn()), width);
		Point extent = gc.stringExtent(text);
		if (getAlignment(item) == SWT.RIGHT && extent.x < width) {
			x += width - extent.x;
		} else if (getAlignment(item) == SWT.CENTER && extent.x < width) {
			x += (width - extent.x) / 2;
		}
		int y = (getBounds().height - extent.y) / 2;
		gc.drawString(text, getBounds().x + x, getBounds().y + y, true);

		initTextLayout(gc, item, width);
		Point start = new Point(getBounds().x + x, getBounds().y + y);
		drawTextLine(gc, item, start, genLineWidth(textLayout), extent.y, 1);
		drawLinkLine(gc, item, start, genLineWidth(textLayout), extent.y, 1);
	}

	/**
	 * Lays out the item's text of this column in the GC's font for width pixels; link columns get an
	 * underlined style.
	 */
	protected void initTextLayout(GC gc, GridItem item, int width) {
		if (textLayout == null || textLayout.isDisposed()) {
			textLayout = new TextLayout(gc.getDevice());
		}
		String text = TextUtils.getShortString(gc, item.getText(getColumn()), width);
		textLayout.setText(text);
		textLayout.setFont(gc.getFont());
		textLayout.setWidth(width > 0 ? width : -1);
		TextStyle style = new TextStyle(gc.getFont(), null, null);
		style.underline = item.getParent().getColumn(getColumn()).isLink;
		textLayout.setStyle(style, 0, Math.max(0, text.length() - 1));
	}

	/** Width in pixels of the first line of the layout's text. */
	protected int genLineWidth(TextLayout layout) {
		if (layout == null || layout.getText().length() == 0) {
			return 0;
		}
		return layout.getLineBounds(0).width;
	}

	/**
	 * Draws a line through the text that starts at start (text height textHeight) when the layout's
	 * style is struck out.
	 */
	protected void drawTextLine(GC gc, GridItem item, Point start, int lineWidth, int textHeight, int thickness) {
		TextStyle style = textLayout == null || textLayout.getText().length() == 0 ? null : textLayout.getStyle(0);
		if (style != null && style.strikeout && lineWidth > 0) {
			fillLine(gc, start.x, start.y + textHeight / 2, lineWidth, thickness);
		}
	}

	/** Underlines the text that starts at start (text height textHeight) in link columns. */
	protected void drawLinkLine(GC gc, GridItem item, Point start, int lineWidth, int textHeight, int thickness) {
		if (item.getParent().getColumn(getColumn()).isLink && lineWidth > 0) {
			fillLine(gc, start.x, start.y + textHeight - thickness, lineWidth, thickness);
		}
	}

	private void fillLine(GC gc, int x, int y, int width, int thickness) {
		int oldWidth = gc.getLineWidth();
		gc.setLineWidth(thickness);
		gc.drawLine(x, y, x + width - 1, y);
		gc.setLineWidth(oldWidth);
	}

	/** Cells of progress columns: this renderer draws no bar of its own; subclasses do. */
	protected void paintProgress(GC gc, GridItem item) {
	}

	/** Frames the cell when it is the grid's focus cell. */
	protected void drawFocusCell(GC gc) {
		if (isFocus()) {
			Rectangle bounds = getBounds();
			gc.drawFocus(bounds.x, bounds.y, bounds.width, bounds.height);
		}
	}
}
