/*
 * Paints the progress column of the download grid: a bordered bar filled to the task's percent,
 * then a text line below giving the percent and remaining time. Cells whose data is not a
 * DownloadTask, or narrower than 12 pixels, get no custom bar. The default progress painting and
 * the focus outline follow the custom drawing.
 */
package com.drametia.quake.download.composite;

import com.drametia.basic.resource.manager.ResourceManager;
import com.drametia.quake.download.DownloadTask;

import org.eclipse.nebula.jface.gridviewer.cellrenderer.DefaultCellRenderer;
import org.eclipse.nebula.jface.gridviewer.cellrenderer.GCStringPrinter;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

/**
 * 下载进度的绘制器
 * 
 */
public class DownloadProgressCellRender extends DefaultCellRenderer
{
    @Override
    protected void paintProgress(GC gc, GridItem cell)
    {
        if (!(cell.getData() instanceof DownloadTask))
            return;
        DownloadTask downloadTask = (DownloadTask) cell.getData();
        Rectangle cellRectangle = getBounds();
        int newWidth = cellRectangle.width;
        if (newWidth <= 0)
            return;

        // cell style 高度
        int newHeight = cell.getHeight();
        int xStart = cellRectangle.x;
        int yStart = cellRectangle.y;
        int xRelProgressFillStart, yRelProgressFillStart;
        xRelProgressFillStart = 2;
        yRelProgressFillStart = 10;

        // The bar height is half the row height minus 10; a 60-pixel row gives 20, drawn 10 pixels
        // below the cell top.
        int xRelProgressFillEnd = newWidth - xRelProgressFillStart;
        int yRelProgressFillEnd = newHeight / 2 - 10;
        boolean showSecondLine = yRelProgressFillEnd + 10 < newHeight;

        if (xRelProgressFillEnd < 10)
            return;

        // 计算进度条的宽，高度和开始位置
        Rectangle boundsImgBG =
                new Rectangle(2, 2, 2, yRelProgressFillEnd);
        // 进度条的y坐标
        if (!showSecondLine)
            yRelProgressFillStart =
                    cellRectangle.height / 2 - (boundsImgBG.height + 2) / 2;

        // 绘制进度条边框
        int progressWidth = newWidth - 4;

        gc.setForeground(ResourceManager.getColor(136, 170, 193));
        // The border sits one pixel outside the fill on every side, hence the -1 offsets and +1
        // sizes.
        gc.drawRectangle(xStart + xRelProgressFillStart - 1, yStart + yRelProgressFillStart - 1,
                progressWidth + 1, 1 + yRelProgressFillEnd);

        // 进度条填充部分宽度
        double calcValue = (progressWidth) * downloadTask.getPercent() / 100L;
        int pctWidth = (int) Math.ceil(calcValue);
        // 填充进度条
        gc.setBackground(ResourceManager.getColor(140, 207, 255));
        gc.fillRectangle(xStart + xRelProgressFillStart, yStart + yRelProgressFillStart, pctWidth,
                yRelProgressFillEnd);
        // 清空进度条的未填充部分,重绘原始的背景色
        gc.setBackground(ResourceManager.getColor(255, 255, 255));
        gc.fillRectangle(xStart + xRelProgressFillStart + pctWidth, yStart
                + yRelProgressFillStart, progressWidth - pctWidth, yRelProgressFillEnd);

        // 绘制进度条下方进度提示
        // 绘制百分比
        Rectangle area = new Rectangle(xStart + xRelProgressFillStart + 10,
                yStart + newHeight / 2 + 10, xRelProgressFillEnd - xRelProgressFillStart - 6,
                yRelProgressFillEnd - yRelProgressFillStart);
        // The text is the percent followed by the task's own remaining-time string, laid out from
        // 10 pixels below the row's middle.
        String strMsg = String.format("已下载%d", downloadTask.getPercent()) + '%';
        strMsg = strMsg + downloadTask.getRemainTimeStr();
        GCStringPrinter sp = new GCStringPrinter(gc, strMsg, area, true, false, SWT.LEFT);
        gc.setForeground(ResourceManager.getColor(0, 0, 0));
        sp.printString();
        // The default progress painting and the focus outline are drawn after the custom bar, on
        // top of it.
        super.paintProgress(gc, cell);
        drawFocusCell(gc);
    }

}
