/*
 * HGroup painted once, at construction, with the "mainBg" skin color.
 */
package com.drametia.quake.theme.composite;

import com.drametia.quake.ui.skin.util.SkinManager;
import com.drametia.ui.common.widget.HGroup;

import org.eclipse.swt.widgets.Composite;

public class TGroup extends HGroup {

	public TGroup(Composite parent, int style) {
		super(parent, style);
		this.setBackground(SkinManager.getInstance().getCurrentColor("mainBg"));
	}

	/**
	 * An empty body lifts SWT's check that rejects subclasses of its widgets.
	 */
	@Override
	protected void checkSubclass() {
		
	}
}
