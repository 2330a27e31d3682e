/*
 * TabFolder that takes the shared composite background color when built; the empty checkSubclass
 * override lets SWT accept the subclass.
 */
package com.drametia.ui.common.widget;

import com.drametia.ui.common.util.ColorUtil;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;

public class HTabFolder extends TabFolder {
	public HTabFolder(Composite parent, int style) {
		super(parent, style);
		this.setBackground(ColorUtil.COLOR_COMPOSITE);
	}
	
	protected void checkSubclass () {}
}
