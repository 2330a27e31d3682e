/*
 * CLabel whose foreground is set from the skin's "textNormal" color when created, with nothing
 * else changed.
 */
package com.drametia.quake.ui.frames;

import com.drametia.quake.ui.skin.util.SkinManager;

import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;

public class TextNormalLabel extends CLabel {
	
	public TextNormalLabel(Composite parent, int style) {
		super(parent, style);
		setForeground(SkinManager.getInstance().getCurrentColor("textNormal"));
	}
	
}
