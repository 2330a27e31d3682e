/*
 * Works out where a dialog of a given size should open so that it is centred in the usable area of
 * the primary monitor, and clamps it so the top-left corner never leaves that area.
 */
package com.drametia.ui.common.util;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Monitor;

/**
 * 对话框工具类
 */
public class DialogUtil {

	/**
	 * 计算对话框居中于主显示器可用区域时的左上角位置
	 * 
	 * @param initialSize
	 *            对话框的初始大小
	 * @return 左上角坐标；对话框大于可用区域时为可用区域的左上角
	 */
	public static Point getCenterInitialLocation(Point initialSize) {
		// Display.getCurrent is null off the UI thread, so the default display is used instead.
		Display display = Display.getCurrent();
		if (display == null) {
			display = Display.getDefault();
		}
		Monitor monitor = display.getPrimaryMonitor();
		// Without a primary monitor, the client area of the whole display is used.
		Rectangle area = monitor != null ? monitor.getClientArea() : display.getClientArea();
		// For an area at x=0 that is 1920 wide and a dialog 800 wide, x = 0 + (1120/2) = 560. For
		// a dialog 2000 wide, the negative offset is clamped to 0, so x = area.x.
		int x = area.x + Math.max(0, (area.width - initialSize.x) / 2);
		int y = area.y + Math.max(0, (area.height - initialSize.y) / 2);
		return new Point(x, y);
	}
}
