/*
 * Names the three HSashButton parts that are reported to ISashButtonListener on mouse down.
 */
package com.drametia.ui.common.widget.sashform;

public enum PressedButton
{
	LEFT_OR_TOP,		// 向上或向左，类似Sash在水平分析放置时，左侧的按钮按下
	CENTER,				// 中间
	RIGHT_OR_BOTTOM	// 向下或向右，类似Sash在水平分析放置时，右侧的按钮按下
}
