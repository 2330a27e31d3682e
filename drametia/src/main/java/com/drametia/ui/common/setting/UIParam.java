/*
 * Keeps UI settings as string key/value pairs in one Properties object, shared through a single
 * lazily created instance and saved to a file. The first getInstance call loads that file. If the
 * file does not exist, it fills in the grid font defaults and writes them out. Each save, from
 * setParameter or saveDefaultGridFont, rewrites the whole file with every key. I/O errors are
 * printed and swallowed, leaving the in-memory values as they are.
 */
package com.drametia.ui.common.setting;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class UIParam {
	private static UIParam instance;
	private Properties parameters = new Properties();

	private UIParam() {
	}

	public static UIParam getInstance() {
		if (instance == null) {
			instance = new UIParam();
			instance.loadParameters();
		}
		return instance;
	}

	private void loadParameters() {
		try {
			File file = new File(UIParamConstants.FILE_PATH);
			if (file.exists()) {
				try (FileInputStream in = new FileInputStream(file)) {
					parameters.load(in);
				}
			} else {
				// 如果不存在，存入缺省值
				setDefaultGridFont();
				try (FileOutputStream out = new FileOutputStream(file)) {
					parameters.store(out, "UI Setting Parameters");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setDefaultGridFont() {
		parameters.setProperty(UIParamConstants.GRID_FONT_NAME, UIParamDefault.GRID_FONT_NAME);
		parameters.setProperty(UIParamConstants.GRID_FONT_HEIGHT, UIParamDefault.GRID_FONT_HEIGHT);
		parameters.setProperty(UIParamConstants.GRID_ITEM_TEXT_HEIGHT, UIParamDefault.GRID_ITEM_TEXT_HEIGHT);
	}

	public String getParameter(String key) {
		return parameters.getProperty(key);
	}

	public int getInteger(String key) {
		String value = getParameter(key);
		// A missing key or non-numeric value makes Integer.valueOf throw NumberFormatException.
		return Integer.valueOf(value);
	}

	public void setParameter(String key, String value) {
		parameters.setProperty(key, value);
		// save到文件
		saveParameters();
	}

	/**
	 * 保存参数到文件
	 * 
	 */
	private void saveParameters() {
		try {
			File file = new File(UIParamConstants.FILE_PATH);
			try (FileOutputStream out = new FileOutputStream(file)) {
				parameters.store(out, "UI Setting Parameters");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void saveDefaultGridFont() {
		setDefaultGridFont();
		saveParameters();
	}

}
