/*
 * Draws a grid cell whose text holds lines separated by CRLF, each line in its own skin font, and
 * then draws the usual strike and link lines at the first line's position.
 */
package com.drametia.quake.ui.composite.software;

import com.drametia.quake.ui.skin.util.SkinManager;

import java.util.List;

import org.eclipse.nebula.jface.gridviewer.cellrenderer.DefaultCellRenderer;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.nebula.widgets.grid.internal.TextUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;

public class NameColumnWithDescCellRender extends DefaultCellRenderer{
	private String[] texts = null;
	private List<String> fonts;
	/**
	 * The font at index i is used for the i-th text line, so the list needs at least as many names
	 * as the cell has lines.
	 */
	public NameColumnWithDescCellRender(List<String> fonts) {
		super();
		this.fonts = fonts;
	}

	//
    // Draw simple item
    //
	@Override
    protected void drawWordNoWrapItem(GC gc, GridItem item, int x, int width) {
        String text = TextUtils.getShortString(gc, item.getText(getColumn()), width);

        // Apply horizontal alignment
        if (getAlignment(item) == SWT.RIGHT) {
            int len = gc.stringExtent(text).x;
            if (len < width) {
                x += (width - len);
            }
        } else if (getAlignment(item) == SWT.CENTER) {
            int len = gc.stringExtent(text).x;
            if (len < width) {
                x += (width - len) / 2;
            }
        }

        // Centers a block of two text lines plus a 10-pixel gap vertically; for a 60-pixel cell
        // and 15-pixel text height the margin is (60 - 40) / 2 = 10, and it never drops below 1.
        int tempTextMargin = (getBounds().height - ((gc.stringExtent(text).y * 2)+10)) / 2;
        if (tempTextMargin < 1) {
            tempTextMargin = 1;
        }
        
        drawText(gc, x, text, tempTextMargin);

        // init text layout
        initTextLayout(gc, item, width);

        int newX = getBounds().x + x;
        int newY = getBounds().y + tempTextMargin;

        Point stringExtent = gc.stringExtent("");

        // draw strike line
        drawTextLine(gc, item, new Point(newX, newY), genLineWidth(textLayout), stringExtent.y, 1);

        // draw link line
        drawLinkLine(gc, item, new Point(newX, newY), genLineWidth(textLayout), stringExtent.y, 1);
    }

	private void drawText(GC gc, int x, String text, int tempTextMargin) {
		int y = getBounds().y;
		texts = text.split("\r\n");
		for(int i = 0;i<texts.length;i++){
	        gc.setFont(SkinManager.getInstance().getCurrentFont(fonts.get(i)));
	        gc.drawString(texts[i], getBounds().x + x,
	                y + tempTextMargin, true);
	        // The step uses the extent of the whole cell text, not of the single line, plus 10
	        // pixels of spacing.
	        y = y + gc.stringExtent(text).y + 10;
		}
	}
	
}
