/*
 * HComposite base painted at construction with the "mainContent" skin color. It offers subclasses
 * a labelFont built from LinkUtil's font data, and it routes its confirm, question and information
 * hooks to DialogManager.
 */
package com.drametia.quake.theme.composite;

import com.drametia.basic.resource.manager.ResourceManager;
import com.drametia.quake.ui.composite.dialog.common.DialogManager;
import com.drametia.quake.ui.composite.util.LinkUtil;
import com.drametia.quake.ui.skin.util.SkinManager;
import com.drametia.ui.common.widget.HComposite;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;

public class TComposite extends HComposite {

	/**
	 * Built per instance when field initializers run, before the constructor body.
	 */
	protected final Font labelFont = ResourceManager.getFont(LinkUtil.getFontData());
	
	public TComposite(Composite parent, int style) {
		super(parent, style);
		this.setBackground(SkinManager.getInstance().getCurrentColor("mainContent"));
	}

	@Override
	protected boolean openConfirm(String message) {
		return DialogManager.getInstance().openConfirm(message);
	}

	@Override
	protected boolean openQuestion(String message) {
		// Questions reuse the confirm dialog, so they look the same as openConfirm.
		return DialogManager.getInstance().openConfirm(message);
	}

	@Override
	protected void openInformation(String message) {
		DialogManager.getInstance().openInfomation(message);
	}
}
