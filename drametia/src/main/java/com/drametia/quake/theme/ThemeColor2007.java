/*
 * RGB colors read by Theme.SKIN_OFFICE_2007, fetched through ResourceManager when the class first
 * loads; SIDEBAR and ABBREVIATE_HIGH_LIGHT share one value.
 */
package com.drametia.quake.theme;

import com.drametia.basic.resource.manager.ResourceManager;

import org.eclipse.swt.graphics.Color;

class ThemeColor2007 {

	static Color COMMON = ResourceManager.getColor(221, 236, 255);
	static Color SIDEBAR = ResourceManager.getColor(181, 214, 255);
	static Color LINK_SELECTED = ResourceManager.getColor(250, 223, 142);
	static Color ABBREVIATE_HIGH_LIGHT = ResourceManager.getColor(181, 214, 255);
}
