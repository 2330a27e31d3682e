/*
 * Lazily created singleton that resolves the active Theme once, in its constructor, from the THEME
 * key of SystemConfigDealer. A missing or unknown key falls back to SKIN_OFFICE_2007, and the
 * resolved name is written back so the stored setting names a real constant.
 */
package com.drametia.quake.theme;

import com.drametia.quake.ui.composite.util.SystemConfigDealer;

public class ThemeManager {

	private Theme theme; 
	public static Theme DEFAULT = Theme.SKIN_OFFICE_2007;
	
	public static ThemeManager instance;

	public static ThemeManager getInstance() {
		if (instance == null) {
			instance = new ThemeManager();
		}
		return instance;
	}
	
	private ThemeManager() {
		initTheme();
	}
	
	public Theme getTheme() {
		return theme;
	}
	
	private void initTheme() {
		String themeName = SystemConfigDealer.getInstance().getProperty("THEME");
		theme = getTheme(themeName);
		if(!theme.name().equals(themeName)) {
			SystemConfigDealer.getInstance().setProperty("THEME", theme.name());
		}
	}
	
	private static Theme getTheme(String theme) {
		for (Theme themeEnum : Theme.values()) {
			if (themeEnum.name().equals(theme)) {
				return themeEnum;
			}
		}
		return Theme.SKIN_OFFICE_2007;
	}
}
