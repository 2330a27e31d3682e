/*
 * Composite whose background is the skin's "mainBg" color, applied once when it is created.
 */
package com.drametia.quake.ui.frames;

import com.drametia.quake.ui.skin.util.SkinManager;

import org.eclipse.swt.widgets.Composite;

public class WComposite extends Composite {

	public WComposite(Composite parent, int style) {
		super(parent, style);
		setBackground(SkinManager.getInstance().getCurrentColor("mainBg"));
	}

}
