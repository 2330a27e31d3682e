/*
 * HLabel painted at construction with "mainContent"; callers such as TPageBar repaint it with
 * "mainBg" afterwards.
 */
package com.drametia.quake.theme.composite;

import com.drametia.quake.ui.skin.util.SkinManager;
import com.drametia.ui.common.widget.HLabel;

import org.eclipse.swt.widgets.Composite;

public class TLabel extends HLabel {
	
	public TLabel(Composite parent, int style){
		super(parent, style);
		this.setBackground(SkinManager.getInstance().getCurrentColor("mainContent"));
	}
}
