/*
 * Shows a borderless system settings dialog: a titled header strip above a bordered settings
 * composite. The dialog is placed at a fixed offset from the parent shell and has no button bar.
 */
package com.drametia.quake.ui.composite.dialog;

import com.drametia.quake.theme.composite.TDialog;
import com.drametia.quake.ui.composite.dialog.common.DialogTopComposite;
import com.drametia.quake.ui.main.SystemExitHandler;
import com.drametia.ui.common.layout.LayOutUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class SystemConfigDialog extends TDialog {

	public SystemConfigDialog(Shell shell) {
		super(shell);
	}

	@Override
	protected Point getInitialSize() {
		return new Point(569, 354);
	}

	@Override
	protected Point getInitialLocation(Point initialSize) {
		// Offset 250 right of and 140 below the parent's top-left, which is 20 pixels further left
		// than the about dialog.
		Point location = new Point(getParentShell().getLocation().x + 250,
				getParentShell().getLocation().y + 140);
		return location;
	}

	@Override
	protected int getShellStyle() {
		// NO_TRIM removes the native title bar, leaving DialogTopComposite as the header.
		return super.getShellStyle() | SWT.NO_TRIM;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Control control = super.createDialogArea(parent);
		createMainArea((Composite) control);
		return control;
	}

	@Override
	protected Control createButtonBar(Composite parent) {
		return null;
	}

	private void createMainArea(Composite parent) {

		parent.setLayout(LayOutUtil.createNonMarginGridLayout());
		parent.setLayoutData(new GridData(GridData.FILL_BOTH));
		DialogTopComposite systemcomposite = new DialogTopComposite(parent,
				SWT.NONE, "系统设置");
		GridData skinTopGd = new GridData(GridData.FILL_HORIZONTAL);
		skinTopGd.heightHint = 30;
		systemcomposite.setLayoutData(skinTopGd);
		SystemConfigMainComposite main = new SystemConfigMainComposite(parent,
				SWT.BORDER);
		// Passes the settings composite to SystemExitHandler through a static setter each time the
		// dialog area is built.
		SystemExitHandler.setSystemConfigMainComposite(main);
		main.setLayoutData(new GridData(GridData.FILL_BOTH));

	}

}
