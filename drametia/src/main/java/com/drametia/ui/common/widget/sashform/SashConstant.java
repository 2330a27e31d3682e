/*
 * Shared pixel sizes and counts for the sash widgets; HSashCenterButton reads CENTER_BUTTON_COUNT
 * for both its label count and its column count.
 */
package com.drametia.ui.common.widget.sashform;

public class SashConstant
{
	// 中间竖线数量
	public static int CENTER_BUTTON_COUNT = 5;
	
	public static int SASH_MARGIN = 1;
	
	// 布局控件宽或高，即Sash粗细的像素
	public static int SASH_BUTTON_WIDTH = 5;
	
	// 拉伸按钮长或宽的像素
	public static int SASH_BUTTON_LENGTH = 50;
	
	public static int DRAGING_MARGIN = 8;
	public static int DRAGING_MARGIN_LEFT = 1;
	public static int DRAGING_MARGIN_RIGHT = 6;
}
