/*
 * Label with the shared composite background whose setText doubles every '&', so an ampersand
 * shows as itself instead of marking a mnemonic; for example "A&B" is passed to SWT as "A&&B".
 */
package com.drametia.ui.common.widget;

import com.drametia.ui.common.util.ColorUtil;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class HLabel extends Label {

	public HLabel(Composite parent, int style) {
		super(parent, style);
		this.setBackground(ColorUtil.COLOR_COMPOSITE);
	}
	
	@Override
	public void setText (String string) {
		string = string.replaceAll("&", "&&");
		super.setText(string);
	}

	protected void checkSubclass () {}
}
