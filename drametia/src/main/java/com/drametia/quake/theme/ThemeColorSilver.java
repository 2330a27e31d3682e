/*
 * RGB colors read by Theme.SKIN_SILVER, fetched through ResourceManager on first class load;
 * LINK_SELECTED repeats the value used by the 2007 and blue holders.
 */
package com.drametia.quake.theme;

import com.drametia.basic.resource.manager.ResourceManager;

import org.eclipse.swt.graphics.Color;

class ThemeColorSilver {
	
	static Color COMMON = ResourceManager.getColor(181, 179, 201);
	static Color SIDEBAR = ResourceManager.getColor(172, 170, 194);
	static Color LINK_SELECTED = ResourceManager.getColor(250, 223, 142);
	static Color ABBREVIATE_HIGH_LIGHT = ResourceManager.getColor(168, 163, 197);
}
