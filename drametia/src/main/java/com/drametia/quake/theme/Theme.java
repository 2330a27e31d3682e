/*
 * Defines a fixed set of four skins, each bundling a display label, a key string, an integer
 * returned as-is by getCollapsibleButtonsTheme, two image file names and four SWT colors taken
 * from this package's per-skin color holders. ThemeManager picks one constant at startup, and
 * widgets read its colors through the getters. The constructor sets every value once, and nothing
 * here changes them afterwards.
 */
package com.drametia.quake.theme;

import org.eclipse.swt.graphics.Color;

public enum Theme {
	
	SKIN_OFFICE_2007("Office 2007", "SKIN_OFFICE_2007", 1, "bg_office.png", "thumb_office_2007.png", ThemeColor2007.COMMON, ThemeColor2007.SIDEBAR, ThemeColor2007.LINK_SELECTED, ThemeColor2007.ABBREVIATE_HIGH_LIGHT),
	SKIN_OLIVE("橄榄绿", "SKIN_OLIVE", 2, "bg_olive.png", "thumb_olive.png", ThemeColorOlive.COMMON, ThemeColorOlive.SIDEBAR, ThemeColorOlive.LINK_SELECTED, ThemeColorOlive.ABBREVIATE_HIGH_LIGHT),	
	SKIN_BLUE("矢车菊蓝", "SKIN_BLUE", 3, "bg_blue.png", "thumb_blue.png", ThemeColorBlue.COMMON, ThemeColorBlue.SIDEBAR, ThemeColorBlue.LINK_SELECTED, ThemeColorBlue.ABBREVIATE_HIGH_LIGHT),
	SKIN_SILVER("兰花紫", "SKIN_SILVER", 4, "bg_silver.png", "thumb_silver.png", ThemeColorSilver.COMMON, ThemeColorSilver.SIDEBAR, ThemeColorSilver.LINK_SELECTED, ThemeColorSilver.ABBREVIATE_HIGH_LIGHT);
	
	String displayName;
	/**
	 * Holds the same text as the constant's own name() for all four constants. ThemeManager
	 * matches on name(), so keep the two equal when adding a skin.
	 */
	String name;
	int collapsibleButtonsTheme;
	String image;
	String thumbImg;
	Color common;
	Color sidebar;	
	Color linkSelected;
	Color abbreviateHighLight;
	
	/**
	 * The last parameter fills abbreviateHighLight; its different name has no other effect.
	 */
	Theme(String displayName, String name, int collapsibleButtonsTheme, String image, String thumbImg, Color common, Color sidebar, Color linkSelected, Color abbreviateIconHighLight) {
		this.displayName = displayName;
		this.name = name;
		this.collapsibleButtonsTheme = collapsibleButtonsTheme;
		this.image = image;
		this.thumbImg = thumbImg;
		this.common = common;
		this.sidebar = sidebar;
		this.linkSelected = linkSelected;
		this.abbreviateHighLight = abbreviateIconHighLight;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getName() {
		return name;
	}

	public int getCollapsibleButtonsTheme() {
		return collapsibleButtonsTheme;
	}

	public String getImage() {
		return image;
	}

	public String getThumbImg() {
		return thumbImg;
	}

	public Color getCommon() {
		return common;
	}

	public Color getSidebar() {
		return sidebar;
	}

	public Color getLinkSelected() {
		return linkSelected;
	}

	public Color getAbbreviateHighLight() {
		return abbreviateHighLight;
	}
	
	
}
