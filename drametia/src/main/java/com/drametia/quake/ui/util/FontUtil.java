/*
 * Creates three 宋体 fonts (10 plain, 14 plain and 11 bold) once at class load on the current
 * display. Static getters return these same shared instances, so callers must not dispose them.
 */
package com.drametia.quake.ui.util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;

public class FontUtil {

    // 宋体
    private final static Font songTi10NoneFont = new Font(Display.getCurrent(), "宋体", 10, SWT.NONE);
    // 宋体
    private final static Font songTi14NoneFont = new Font(Display.getCurrent(), "宋体", 14, SWT.NONE);
    // 宋体
    private final static Font songTi11BoldFont = new Font(Display.getCurrent(), "宋体", 11, SWT.BOLD);

    public static final Font getSongTi10NoneFont() {
	return songTi10NoneFont;
    }

    public static final Font getSongTi14NoneFont() {
	return songTi14NoneFont;
    }

    public static final Font getSongTi11BoldFont() {
	return songTi11BoldFont;
    }

}
