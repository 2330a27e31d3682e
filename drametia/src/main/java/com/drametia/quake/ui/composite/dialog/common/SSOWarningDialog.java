/*
 * Dialog subclass that adds nothing beyond passing the parent shell to CommonDialog.
 */
package com.drametia.quake.ui.composite.dialog.common;

import com.drametia.ui.common.dialog.CommonDialog;

import org.eclipse.swt.widgets.Shell;

public class SSOWarningDialog extends CommonDialog {

	public SSOWarningDialog(Shell parent) {
		super(parent);
	}

}
