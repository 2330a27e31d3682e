/*
 * Wraps AbbreviateIcon so that changing the selection also changes the background: the theme's
 * highlight color when selected, the shared themed background when not.
 */
package com.drametia.quake.theme.composite;

import com.drametia.quake.bs.tool.FileWrapper;
import com.drametia.quake.theme.ThemeUtil;
import com.drametia.quake.ui.composite.AbbreviateIcon;

import org.eclipse.swt.widgets.Composite;

public class TAbbreviateIcon extends AbbreviateIcon {

	public TAbbreviateIcon(Composite parent, FileWrapper fileWrapper) {
		super(parent, fileWrapper);
	}

	public TAbbreviateIcon(Composite parent, FileWrapper fileWrapper, int width, int height) {
		super(parent, fileWrapper, width, height);
	}
	
	public void setSelected(boolean selected) {
		// Stores the flag in the inherited field before recoloring, so the background always
		// matches it.
		this.selected = selected;
		// A selected icon takes the theme's highlight, any other the common color.
		if (selected) {
			setBackground(ThemeConstants.THEME.getAbbreviateHighLight());
		} else {
			ThemeUtil.setBackground(this);
		}
	}
}
