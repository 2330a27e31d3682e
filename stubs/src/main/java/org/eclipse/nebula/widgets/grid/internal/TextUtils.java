package org.eclipse.nebula.widgets.grid.internal;

import org.eclipse.swt.graphics.GC;

/**
 * Stand-in for Nebula's grid TextUtils, written for this project.
 */
public class TextUtils {

	private static final String ELLIPSIS = "...";

	/**
	 * The text as it fits into width pixels in the GC's font: whole, or cut with "..." at the end.
	 */
	public static String getShortString(GC gc, String text, int width) {
		if (text == null || gc.textExtent(text).x <= width) {
			return text;
		}
		int length = text.length();
		while (length > 0 && gc.textExtent(text.substring(0, length) + ELLIPSIS).x > width) {
			length--;
		}
		return text.substring(0, length) + ELLIPSIS;
	}
}
