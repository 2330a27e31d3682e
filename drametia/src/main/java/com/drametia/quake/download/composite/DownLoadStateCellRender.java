/*
 * Grid cell renderer for the download state column; it reserves an image width equal to the
 * image's height.
 */
package com.drametia.quake.download.composite;

import org.eclipse.nebula.jface.gridviewer.cellrenderer.DefaultCellRenderer;
import org.eclipse.swt.graphics.Image;

/**
*下载状态的绘制器
*
 */
public class DownLoadStateCellRender extends DefaultCellRenderer
{
    @Override
    protected int getImageWidth(Image image)
    {
        return image.getBounds().height;
    }
}
