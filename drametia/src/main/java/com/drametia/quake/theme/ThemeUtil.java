/*
 * Static helpers: one paints a control with the active theme's common color. The other clears the
 * selected look on every link in the list, then marks only the given link, which ends selected
 * even if it is in the list.
 */
package com.drametia.quake.theme;

import com.drametia.quake.theme.composite.TLink;

import java.util.List;

import org.eclipse.swt.widgets.Control;

public class ThemeUtil {

	public static void setBackground(Control control) {
		control.setBackground(ThemeManager.getInstance().getTheme().getCommon());
	}
	
	public static void updateTLinkBackground(List<TLink> links, TLink selection) {
		for (TLink link : links) {
			link.setSelected(false);
		}
		selection.setSelected(true);
	}
}
