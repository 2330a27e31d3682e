/*
 * RGB colors read by Theme.SKIN_OLIVE, fetched through ResourceManager on first class load; COMMON
 * and SIDEBAR are one RGB, so both areas share a shade.
 */
package com.drametia.quake.theme;

import com.drametia.basic.resource.manager.ResourceManager;

import org.eclipse.swt.graphics.Color;

class ThemeColorOlive {

	static Color COMMON = ResourceManager.getColor(223, 245, 216);
	static Color SIDEBAR = ResourceManager.getColor(223, 245, 216);
	static Color LINK_SELECTED = ResourceManager.getColor(161, 192, 245);
	static Color ABBREVIATE_HIGH_LIGHT = ResourceManager.getColor(188, 234, 172);
}
