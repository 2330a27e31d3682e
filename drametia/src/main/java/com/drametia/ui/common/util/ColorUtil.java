/*
 * Shared SWT colors for the shell, its bars, composites and text states, taken from
 * ResourceManager by RGB when the class loads. COLOR_SHELL and COLOR_SHELL_STATUSLINE share one
 * RGB value, as do COLOR_COMPOSITE and COLOR_GRID. The two helpers set a background with
 * SWT.INHERIT_FORCE, so every child control also draws that background, even those that would
 * otherwise keep their own.
 */
package com.drametia.ui.common.util;

import com.drametia.basic.resource.manager.ResourceManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CBanner;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;

public class ColorUtil {
	public static Color COLOR_SHELL = ResourceManager.getColor(221, 236, 254);
	public static Color COLOR_SHELL_MENUBAR = ResourceManager.getColor(161, 192, 245);
	public static Color COLOR_SHELL_TOOLBAR = ResourceManager.getColor(196, 217, 249);
	public static Color COLOR_SHELL_STATUSLINE = ResourceManager.getColor(221, 236, 254);
	public static Color COLOR_SHELL_PAGE_TABFOLDER = ResourceManager.getColor(232, 241, 253);
	public static Color COLOR_COMPOSITE = ResourceManager.getColor(223, 245, 216);
	public static Color COLOR_COMPOSITE_HIGH = ResourceManager.getColor(188, 234, 172);
	public static Color COLOR_TEXT_UNEDITABLE = ResourceManager.getColor(254, 253, 226);
	public static Color COLOR_TIP_TEXT = ResourceManager.getColor(172, 168, 153);
	public static Color COLOR_PINK = ResourceManager.getColor(255, 102, 102);
	public static Color COLOR_GRID = ResourceManager.getColor(223, 245, 216);

	public static void setToolBarBackground(CBanner toolBar) {
		toolBar.setBackground(COLOR_SHELL_TOOLBAR);
		toolBar.setBackgroundMode(SWT.INHERIT_FORCE);
	}

	public static void setStatusLineBackground(Composite statusLine) {
		statusLine.setBackground(COLOR_SHELL_STATUSLINE);
		statusLine.setBackgroundMode(SWT.INHERIT_FORCE);
	}
}
