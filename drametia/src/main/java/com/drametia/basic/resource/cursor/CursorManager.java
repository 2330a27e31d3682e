package com.drametia.basic.resource.cursor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Display;

/**
 * 鼠标样式管理器
 * 
 */
public class CursorManager {
	/**
	 * 手型鼠标样式
	 */
	public static Cursor CURSOR_HAND = Display.getCurrent().getSystemCursor(SWT.CURSOR_HAND);
	/**
	 * 默认鼠标样式
	 */
	public static Cursor CURSOR_ARROW = Display.getCurrent().getSystemCursor(SWT.CURSOR_ARROW);
}
