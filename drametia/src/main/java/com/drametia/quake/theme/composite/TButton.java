/*
 * HButton painted once, at construction, with SkinManager's current "mainContent" color.
 */
package com.drametia.quake.theme.composite;

import com.drametia.quake.ui.skin.util.SkinManager;
import com.drametia.ui.common.widget.HButton;

import org.eclipse.swt.widgets.Composite;

public class TButton extends HButton {

	public TButton(Composite parent, int style) {
		super(parent, style);
		this.setBackground(SkinManager.getInstance().getCurrentColor("mainContent"));
	}
}
