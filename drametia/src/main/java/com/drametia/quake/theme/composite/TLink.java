/*
 * HLink with a hand cursor. Its background toggles between the theme's link-selected color and the
 * parent's current background, and ThemeUtil.updateTLinkBackground drives the toggle.
 */
package com.drametia.quake.theme.composite;

import com.drametia.basic.resource.cursor.CursorManager;
import com.drametia.ui.common.widget.HLink;

import org.eclipse.swt.widgets.Composite;

public class TLink extends HLink {

	public TLink(Composite parent, int style) {
		super(parent, style);
		// In SWT, null restores the default background.
		setBackground(null);
		setCursor(CursorManager.CURSOR_HAND);
	}

	public void setSelected(boolean selected) {
		if (selected) {
			setBackground(ThemeConstants.THEME.getLinkSelected());
		} else {
			setBackground(getParent().getBackground());
		}
	}
}
