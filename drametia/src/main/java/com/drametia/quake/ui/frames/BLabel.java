/*
 * SWT label that takes the shared background color when created; the empty checkSubclass override
 * lets SWT's Label be subclassed.
 */
package com.drametia.quake.ui.frames;

import com.drametia.quake.ui.util.ColorUtil;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class BLabel extends Label {

	public BLabel(Composite parent, int style) {
		super(parent, style);
		setBackground(ColorUtil.getBackgroundColor());
	}

	@Override
	protected void checkSubclass() {
	}

}
