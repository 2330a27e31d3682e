/*
 * Typed shortcuts over the shared UIParam settings for the grid font and row height. Every read
 * goes through the singleton, so the first call triggers loading the settings file. getGridFont
 * turns the stored name and parsed height into a normal-style SWT Font obtained from
 * ResourceManager.
 */
package com.drametia.ui.common.setting;

import com.drametia.basic.resource.manager.ResourceManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;

public class UIParamUtil {

	public static Font getGridFont() {
		UIParam uiParam = UIParam.getInstance();
		String fontName = uiParam.getParameter(UIParamConstants.GRID_FONT_NAME);
		int fontHeight = uiParam.getInteger(UIParamConstants.GRID_FONT_HEIGHT);
		return ResourceManager.getFont(fontName, fontHeight, SWT.NORMAL);
	}

	public static String getGridFontName() {
		return UIParam.getInstance().getParameter(UIParamConstants.GRID_FONT_NAME);
	}

	public static String getGridFontHeight() {
		return UIParam.getInstance().getParameter(UIParamConstants.GRID_FONT_HEIGHT);
	}

	public static int getGridItemTextHeight() {
		return UIParam.getInstance().getInteger(UIParamConstants.GRID_ITEM_TEXT_HEIGHT);
	}

	/**
	 * Each setParameter call saves the file, so this writes it three times; textHeight is stored
	 * as its decimal string, for example 12 becomes "12".
	 */
	public static void saveGridFont(String fontName, String fontHeight, int textHeight) {
		UIParam uiParam = UIParam.getInstance();
		uiParam.setParameter(UIParamConstants.GRID_FONT_NAME, fontName);
		uiParam.setParameter(UIParamConstants.GRID_FONT_HEIGHT, fontHeight);
		uiParam.setParameter(UIParamConstants.GRID_ITEM_TEXT_HEIGHT, String.valueOf(textHeight));
	}
}
