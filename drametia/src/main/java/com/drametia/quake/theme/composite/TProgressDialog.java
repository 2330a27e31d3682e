/*
 * ProgressDialog that repaints its dialog area and the inherited message, image and sub-task
 * labels with the common color of ThemeManager's theme. That theme is captured in a static field
 * when this class first loads.
 */
package com.drametia.quake.theme.composite;

import com.drametia.quake.theme.Theme;
import com.drametia.quake.theme.ThemeManager;
import com.drametia.ui.common.dialog.ProgressDialog;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class TProgressDialog extends ProgressDialog {

	private static final Theme THEME = ThemeManager.getInstance().getTheme();
	
	public TProgressDialog(Shell parent, String title) {
		super(parent, title);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		composite.setBackground(THEME.getCommon());
		messageLabel.setBackground(THEME.getCommon());
		imageLabel.setBackground(THEME.getCommon());
		// Returns parent, the argument, rather than the composite built above.
		subTaskLabel.setBackground(THEME.getCommon());
		return parent;
	}
}
