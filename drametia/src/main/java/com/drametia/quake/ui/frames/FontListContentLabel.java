/*
 * Label that takes the skin's "listContent" font when created; the empty checkSubclass override
 * allows SWT's Label to be subclassed.
 */
package com.drametia.quake.ui.frames;

import com.drametia.quake.ui.skin.util.SkinManager;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * 列表内容的字体
 */
public class FontListContentLabel extends Label {
	
	public FontListContentLabel(Composite parent, int style) {
		super(parent, style);
		setFont(SkinManager.getInstance().getCurrentFont("listContent"));
	}

	@Override
	protected void checkSubclass() {
	}

}
