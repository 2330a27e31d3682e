/*
 * HBrowser whose background is set once, at construction, to the common color of
 * ThemeConstants.THEME.
 */
package com.drametia.quake.theme.composite;

import com.drametia.ui.common.widget.HBrowser;

import org.eclipse.swt.widgets.Composite;

public class TBrowser extends HBrowser {

	public TBrowser(Composite parent, int style) {
		super(parent, style);
		setBackground(ThemeConstants.THEME.getCommon());
	}
}
