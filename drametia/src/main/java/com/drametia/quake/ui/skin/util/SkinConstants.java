/*
 * Gathers the string keys that tie the skin code together: the configuration property naming the
 * active skin folder and its fallback, the file names expected inside each skin folder, and the
 * font keys, color keys and XML tag names used in skin.xml. Font and color keys are looked up by
 * Hyskin, so a key missing from a skin yields its default font or black.
 */
package com.drametia.quake.ui.skin.util;

/**
 * 皮肤
 *
 */
public class SkinConstants {
	/**
	 * properties文件中读取皮肤目录名称的Key
	 */
	public static final String PROPERTIES_KEY = "SKIN";
	/**
	 * 默认皮肤目录名称
	 */
	public static final String DEFAULT_FOLDER_NAME = "blue";
	/**
	 * 皮肤名称
	 */
	public static final String SKIN_NAME = "name";
	/**
	 * 皮肤配置文件名称
	 */
	public static final String SKIN_CONFIG = "skin.xml";

	/**
	 * File names inside a skin folder. SkinUtil.getSkinFiles counts a folder as a skin only when
	 * it holds both THUMB and the skin.xml config.
	 */
	public static final class Image{
		public static final String TOP = "top.jpg";
		public static final String BOTTOM = "bottom.jpg";
		public static final String THUMB = "thumb.jpg";
	}
	
	/**
	 * Icon file names, resolved inside a skin folder like the images above.
	 */
	public static final class Icon{
		
		public static final String HOMEPAGE = "icon_home.png";
		public static final String SOFTWARE = "icon_soft.png";
		public static final String INFORMATION = "icon_info.png";
		public static final String SERVICE = "icon_serv.png";
		public static final String DOWNLOAD = "icon_down.png";
		public static final String MOUSE_OVER = "icon_bg.png";
		public static final String UPDATE_FLAG = "icon_update.png";
	}
	
	/**
	 * Keys matched against Hyfont entries by Hyskin.getFont. A key that has no entry yields the
	 * 12-point normal default font.
	 */
	public static final class Font{
		public static final String TITLE = "title";
		public static final String LIST_HEAD = "listHead";
		public static final String LIST_CONTENT = "listContent";
		public static final String TOP_RIGHT = "topRight";
		public static final String BUTTON = "button";
	}

	/**
	 * Keys matched against Hycolor entries by Hyskin.getColor. The matching value must be #rrggbb,
	 * or the result is black.
	 */
	public static final class Color{
		public static final String MAIN_BG = "mainBg";
		public static final String MAIN_CONTENT = "mainContent";
		public static final String TAB_SELECTED = "tabSelected";
		public static final String TAB_UNSELECTED = "tabUnselected";
		public static final String LIST_HEAD_BG = "listHeadBg";
		public static final String LIST_MOUSE_OVER = "listMouseOver";
		public static final String TEXT_NORMAL = "textNormal";
		public static final String TEXT_LIGHT = "textLight";
		public static final String TEXT_WEIGHT = "textWeight";
		public static final String LINK ="link";
		public static final String TOP_TEXT = "topText";
		public static final String BOTTOM_TEXT = "bottomText";
		public static final String BTN_BG = "btnBg";
		public static final String BTN_BG_DISABLED = "btnBgDisabled";
		public static final String BTN_TEXT = "btnText";
		
	}
	
	/**
	 * Tag names matching the Hyskin, Hyfont and Hycolor classes that SkinUtil registers with its
	 * config reader.
	 */
	public static final class SkinConfigTag{
		public static final String HYSKIN = "Hyskin";
		public static final String HYFONTS = "hyfonts";
		public static final String HYFONT = "Hyfont";
		public static final String HYCOLORS = "hycolors";
		public static final String HYCOLOR = "Hycolor";
	}
}
