/*
 * CommonDialog whose background-color hook returns the skin's "mainBg" color, read from
 * SkinManager each time the hook runs.
 */
package com.drametia.quake.theme.composite;

import com.drametia.quake.ui.skin.util.SkinManager;
import com.drametia.ui.common.dialog.CommonDialog;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Shell;

public class TDialog extends CommonDialog {
	
	public TDialog(Shell parent){
		super(parent);
	}

	@Override
	protected Color getBackgroundColor() {
		return SkinManager.getInstance().getCurrentColor("mainBg");
	}
}
