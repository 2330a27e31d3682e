/*
 * Eclipse Forms hyperlink that is underlined from the start and colored with the skin's "link"
 * color when created.
 */
package com.drametia.quake.ui.frames;

import com.drametia.quake.ui.skin.util.SkinManager;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.Hyperlink;

/**
 * 可以设置颜色的Link
 */
public class ColorLink extends Hyperlink {

	public ColorLink(Composite component, int style) {
		super(component, style);
		this.setUnderlined(true);
		setForeground(SkinManager.getInstance().getCurrentColor("link"));
	}
	
	
}
