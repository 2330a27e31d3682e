package com.drametia.ui.common.util;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;

/**
 * 窗口工具类：取当前窗口、居中显示
 */
public class ShellUtil {

	/**
	 * The active shell of the current display; when no shell of this program is active (it is
	 * minimised or another program has the focus) the first open visible shell is taken, and
	 * null only when there is none. Must be called on the UI thread.
	 */
	public static Shell getActiveShell() {
		Display display = Display.getCurrent();
		if (display == null) {
			display = Display.getDefault();
		}
		Shell shell = display.getActiveShell();
		if (shell != null) {
			return shell;
		}
		for (Shell s : display.getShells()) {
			if (!s.isDisposed() && s.isVisible()) {
				return s;
			}
		}
		return null;
	}

	/**
	 * 将窗口居中于主显示器的可用区域；窗口大于该区域时贴在左上角
	 * 
	 * @param display
	 * @param shell
	 */
	public static void center(Display display, Shell shell) {
		Monitor monitor = display.getPrimaryMonitor();
		Rectangle area = monitor != null ? monitor.getClientArea() : display.getClientArea();
		Rectangle bounds = shell.getBounds();
		int x = area.x + Math.max(0, (area.width - bounds.width) / 2);
		int y = area.y + Math.max(0, (area.height - bounds.height) / 2);
		shell.setLocation(x, y);
	}
}
