/*
 * HSashForm that paints itself with ThemeConstants.THEME's common color. Each sash and sash button
 * from the overridden factory methods is built by the base class first, then given that same color
 * before being returned.
 */
package com.drametia.quake.theme.composite;

import com.drametia.ui.common.widget.HSashForm;
import com.drametia.ui.common.widget.sashform.HSash;
import com.drametia.ui.common.widget.sashform.HSashButton;

import org.eclipse.swt.widgets.Composite;

public class TSashForm extends HSashForm {

	public TSashForm(Composite parent, int sashFormStyle) {
		super(parent, sashFormStyle);
		this.setBackground(ThemeConstants.THEME.getCommon());
	}

	@Override
	protected HSash createSash() {
		HSash sash = super.createSash();
		sash.setBackground(ThemeConstants.THEME.getCommon());
		return sash;
	}

	@Override
	protected HSashButton createSashButton() {
		HSashButton sashButton = super.createSashButton();
		sashButton.setBackground(ThemeConstants.THEME.getCommon());
		return sashButton;
	}
}
