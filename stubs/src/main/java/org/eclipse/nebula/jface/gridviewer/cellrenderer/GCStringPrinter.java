package org.eclipse.nebula.jface.gridviewer.cellrenderer;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Stand-in for the string printer the program's cell renderers use, written for this project:
 * prints a text into an area of a GC, wrapped into lines that fit its width.
 */
public class GCStringPrinter {

	private final GC gc;
	private final String text;
	private final Rectangle area;
	private final boolean skipClip;
	private final boolean fullLinesOnly;
	private final int style;

	/**
	 * @param skipClip
	 *            true: draw without clipping to the area
	 * @param fullLinesOnly
	 *            true: a line that does not fit wholly in the area's height is not drawn
	 * @param style
	 *            SWT.LEFT, SWT.CENTER or SWT.RIGHT for the lines' alignment
	 */
	public GCStringPrinter(GC gc, String text, Rectangle area, boolean skipClip, boolean fullLinesOnly, int style) {
		this.gc = gc;
		this.text = text == null ? "" : text;
		this.area = area;
		this.skipClip = skipClip;
		this.fullLinesOnly = fullLinesOnly;
		this.style = style;
	}

	/**
	 * Prints the text in the GC's font and foreground colour.
	 * 
	 * @return true when the whole text fitted into the area
	 */
	public boolean printString() {
		Rectangle oldClip = null;
		if (!skipClip) {
			oldClip = gc.getClipping();
			gc.setClipping(area.intersection(oldClip));
		}
		boolean all = true;
		int lineHeight = gc.getFontMetrics().getHeight();
		int y = area.y;
		for (String line : wrap()) {
			if (y >= area.y + area.height || (fullLinesOnly && y + lineHeight > area.y + area.height)) {
				all = false;
				break;
			}
			int width = gc.textExtent(line).x;
			int x = area.x;
			if ((style & SWT.CENTER) != 0) {
				x += (area.width - width) / 2;
			} else if ((style & SWT.RIGHT) != 0) {
				x += area.width - width;
			}
			gc.drawString(line, x, y, true);
			y += lineHeight;
		}
		if (oldClip != null) {
			gc.setClipping(oldClip);
		}
		return all;
	}

	/** The text's lines broken at line ends and wherever the next character would pass the width. */
	private List<String> wrap() {
		List<String> lines = new ArrayList<String>();
		for (String paragraph : text.split("\r\n|\n|\r", -1)) {
			int start = 0;
			for (int end = 1; end <= paragraph.length(); end++) {
				if (end - start > 1 && gc.textExtent(paragraph.substring(start, end)).x > area.width) {
					lines.add(paragraph.substring(start, end - 1));
					start = end - 1;
				}
			}
			lines.add(paragraph.substring(start));
		}
		return lines;
	}
}
