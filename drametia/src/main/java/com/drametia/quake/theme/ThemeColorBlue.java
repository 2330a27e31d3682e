/*
 * RGB colors read by Theme.SKIN_BLUE, fetched through ResourceManager on first class load;
 * LINK_SELECTED repeats the 2007 and silver holders' value.
 */
package com.drametia.quake.theme;

import com.drametia.basic.resource.manager.ResourceManager;

import org.eclipse.swt.graphics.Color;

class ThemeColorBlue {

	static Color COMMON = ResourceManager.getColor(145, 187, 245);
	static Color SIDEBAR = ResourceManager.getColor(130, 173, 233);
	static Color LINK_SELECTED = ResourceManager.getColor(250, 223, 142);
	static Color ABBREVIATE_HIGH_LIGHT = ResourceManager.getColor(101, 158, 254);
}
