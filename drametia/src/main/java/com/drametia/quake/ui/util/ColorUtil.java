/*
 * Holds SWT colors shared across the UI. They are created once when the class initializes and are
 * handed out by static getters. Each color is built with Display.getCurrent(), which is non-null
 * only on a thread that owns a display, so the class is meant to be first loaded on the UI thread.
 * Callers receive the same Color instance on every call and share it, so none of them should
 * dispose it.
 */
package com.drametia.quake.ui.util;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

public class ColorUtil {
    
    /**
     * Unlike the private constants below, linkColor and whiteColor are public and non-final, so
     * any code can replace them.
     */
    public static Color linkColor = new Color(Display.getCurrent(), 0, 0, 128);
    /**
     * whiteColor has the same RGB value as FONT_COLOR and LABEL_BACKGROUND_COLOR_WHITE, but each
     * of the three is a separate Color resource.
     */
    public static Color whiteColor = new Color(Display.getCurrent(), 255, 255, 255);
   
    // 主题色
    private final static Color MAIN_COLOR = new Color(Display.getCurrent(), 53, 151, 231);
    // 字体颜色
    private final static Color FONT_COLOR = new Color(Display.getCurrent(), 255, 255, 255);
    // 界面显示字体颜色
    private final static Color MAIN_FONT_COLOR = new Color(Display.getCurrent(), 112, 112, 112);
    /**
     * Slightly darker than MAIN_FONT_COLOR, at 100 instead of 112 per channel. It is returned by
     * getDeepenMainFontColor.
     */
    private final static Color DEEPEN_MAIN_FONT_COLOR = new Color(Display.getCurrent(), 100, 100, 100);
    // 界面显示灰色字体颜色
    private final static Color FONT_COLOR_GRAY = new Color(Display.getCurrent(), 148, 148, 148);
    // 背景色
    private final static Color BACKGROUND_COLOR = new Color(Display.getCurrent(), 246, 245, 246);
    // Label背景色(会话面板背景色)
    private final static Color LABEL_BACKGROUND_COLOR_RED = new Color(Display.getCurrent(), 215, 65, 22);
    /**
     * Same white as FONT_COLOR, kept as its own instance and returned by
     * getLabelBackgroundColorWhite.
     */
    private final static Color LABEL_BACKGROUND_COLOR_WHITE = new Color(Display.getCurrent(), 255, 255, 255);
    // 会话面板左侧tab选中背景色（光标所在背景色）
    private final static Color LABEL_CURSOR_COLOR = new Color(Display.getCurrent(), 70, 130, 180);
    
    /**
     * Pale blue color returned by getSoftLabelCursorColor, separate from the darker
     * LABEL_CURSOR_COLOR.
     */
    private final static Color SOFT_LABEL_CURSOR_COLOR = new Color(Display.getCurrent(), 192, 224, 252);
    // 光标点击背景色
    private final static Color SOFT_LABEL_SELECT_COLOR = new Color(Display.getCurrent(), 254, 150, 73);

    // 系统默认tab未选中背景颜色
    private final static Color TAB_BACKGROUND_COLOR = new Color(Display.getCurrent(), 224, 222, 224);


    /**
     * Each getter returns the shared static instance, never a copy.
     */
    public static final Color getMainUIcolor() {
	return MAIN_COLOR;
    }

    public static final Color getFontColor() {
	return FONT_COLOR;
    }

    public static final Color getBackgroundColor() {
	return BACKGROUND_COLOR;
    }
    
    public static final Color getLabelBackgroundColorRed() {
    return LABEL_BACKGROUND_COLOR_RED;
    }

    public static final Color getMainFontColor() {
	return MAIN_FONT_COLOR;
    }

    public static final Color getLabelBackgroundColorWhite() {
    return LABEL_BACKGROUND_COLOR_WHITE;
    }

    public static final Color getFontColorGray() {
	return FONT_COLOR_GRAY;
    }

    public static final Color getLabelCursorColor() {
	return LABEL_CURSOR_COLOR;
    }
    
    public static final Color getSoftLabelCursorColor() {
	  return SOFT_LABEL_CURSOR_COLOR;
	}
    
    public static final Color getSoftLabelSelectColor() {
        return SOFT_LABEL_SELECT_COLOR;
    }

    public static Color getDeepenMainFontColor() {
	return DEEPEN_MAIN_FONT_COLOR;
    }

    public static Color getTabBackgroundColor() {
	return TAB_BACKGROUND_COLOR;
    }

}
