/*
 * Property keys for the grid font settings and the location of the file that UIParam reads and
 * writes.
 */
package com.drametia.ui.common.setting;

public final class UIParamConstants {
	public static final String FILE_PATH = "";
	// 定单行表字体名称
	public static final String GRID_FONT_NAME = "GridFontName";
	// 定单行表字体大小
	public static final String GRID_FONT_HEIGHT = "GridFontHeight";
	// 定单行表行高度
	public static final String GRID_ITEM_TEXT_HEIGHT = "GridItemTextHeight";

}
