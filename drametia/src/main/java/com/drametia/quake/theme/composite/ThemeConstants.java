/*
 * Caches ThemeManager's theme once, when this class first initialises.
 */
package com.drametia.quake.theme.composite;

import com.drametia.quake.theme.Theme;
import com.drametia.quake.theme.ThemeManager;

class ThemeConstants {

	static Theme THEME = ThemeManager.getInstance().getTheme();
}
