/*
 * Default string values stored for the grid font keys when no settings file exists yet.
 */
package com.drametia.ui.common.setting;

public class UIParamDefault {
	// 定单行表字体名称
	public static final String GRID_FONT_NAME = "宋体";
	// 定单行表字体大小
	public static final String GRID_FONT_HEIGHT = "9";
	// 定单行表行高度
	public static final String GRID_ITEM_TEXT_HEIGHT = "12";
}
