/*
 * Package-private sizes and font settings for the character selection dialog and its grid.
 */
package com.drametia.mole.commonui.special.character;

class Constants {

	//
	// 字符选择窗口的大小及相关属性
	//
	public static final int DIALOG_WIDTH = 635;
	public static final int DIALOG_HEIGHT = 400;
	public static final int GRID_WIDTH = 588;
	public static final int GRID_COLUMN_MARGIN = 12;

	// 最多显示最近使用的字符个数
	public static final int LATEST_CHAR_COUNT = 10;

	// 中文宋体，12号，CHAR_WIDTH 为该字体中一个字符的宽度
	public static final String FONT_NAME = "宋体";
	public static final int FONT_HEIGHT = 12;
	public static final int CHAR_WIDTH_FONT12 = 16;

	/**
	 * Integer arithmetic: 12 * 7 = 84, and 84 / 3 gives a row height of 28.
	 */
	public static final int GRID_ITEM_HEIGHT = FONT_HEIGHT * 7 / 3;
}
