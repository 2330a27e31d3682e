/*
 * Paints a Nebula Grid column header. It fills the bounds with a light colour, draws grey lines on
 * the right and bottom edges, then draws the column title in black, placed by the column's
 * alignment and centred vertically. The colours come from ResourceManager.getColor on each paint.
 */
package com.drametia.ui.common.grid.column;

import com.drametia.basic.resource.manager.ResourceManager;

import org.eclipse.nebula.widgets.grid.GridColumn;
import org.eclipse.nebula.widgets.grid.GridHeaderRenderer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

/**
 * 表格列头绘制器：浅色底、右侧和底部分隔线，标题按列的对齐方式绘制并垂直居中
 */
public class ColumnHeaderRenderer extends GridHeaderRenderer
{
    /** 标题左右留白 */
    private static final int MARGIN = 4;

    /**
     * @param value
     *            要绘制列头的GridColumn
     */
    @Override
    public void paint(GC gc, Object value)
    {
        GridColumn column = (GridColumn) value;
        Rectangle bounds = getBounds();

        gc.setBackground(ResourceManager.getColor(236, 241, 248));
        gc.fillRectangle(bounds.x, bounds.y, bounds.width, bounds.height);

        gc.setForeground(ResourceManager.getColor(192, 192, 192));
        // Both lines sit on the last pixel column and row (width - 1, height - 1) so they stay
        // inside the bounds, giving a single separator between neighbouring headers.
        gc.drawLine(bounds.x + bounds.width - 1, bounds.y, bounds.x + bounds.width - 1, bounds.y + bounds.height - 1);
        gc.drawLine(bounds.x, bounds.y + bounds.height - 1, bounds.x + bounds.width - 1, bounds.y + bounds.height - 1);

        String text = column.getText();
        if (text == null || text.length() == 0)
        {
            // A null or empty title leaves only the background and the lines.
            return;
        }
        // The title is not shortened: the clipping keeps a long one inside the header.
        Point extent = gc.textExtent(text);
        int x;
        int alignment = column.getAlignment();
        if (alignment == SWT.RIGHT)
        {
            // Example: with bounds x 100 and width 80 and a text 40 wide, right alignment gives
            // 100 + 80 - 4 - 40 = 136, centre gives 120 and any other alignment gives 104.
            x = bounds.x + bounds.width - MARGIN - extent.x;
        }
        else if (alignment == SWT.CENTER)
        {
            x = bounds.x + (bounds.width - extent.x) / 2;
        }
        else
        {
            x = bounds.x + MARGIN;
        }
        int y = bounds.y + (bounds.height - extent.y) / 2;
        // The old clipping is saved and restored so that later painting with the same GC is not
        // confined to this header.
        Rectangle oldClipping = gc.getClipping();
        gc.setClipping(bounds.x, bounds.y, bounds.width, bounds.height);
        gc.setForeground(ResourceManager.getColor(0, 0, 0));
        gc.drawString(text, x, y, true);
        gc.setClipping(oldClipping);
    }
}
