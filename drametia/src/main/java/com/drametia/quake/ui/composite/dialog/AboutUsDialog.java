/*
 * Shows a borderless about dialog: a titled header strip above the about content, with no button
 * bar.
 */
package com.drametia.quake.ui.composite.dialog;

import com.drametia.quake.theme.composite.TDialog;
import com.drametia.quake.ui.composite.dialog.common.DialogTopComposite;
import com.drametia.ui.common.layout.LayOutUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class AboutUsDialog extends TDialog {

	public AboutUsDialog(Shell shell) {
		super(shell);
	}

	@Override
	protected Point getInitialSize() {
		return new Point(506, 467);
	}

	@Override
	protected Point getInitialLocation(Point initialSize) {
		// Places the dialog 270 pixels right of and 140 below the parent shell's top-left corner,
		// whatever its size.
		Point location = new Point(getParentShell().getLocation().x + 270,
				getParentShell().getLocation().y + 140);
		return location;
	}

	@Override
	protected int getShellStyle() {
		// NO_TRIM drops the native title bar and border, so DialogTopComposite serves as the
		// visible header.
		return super.getShellStyle() | SWT.NO_TRIM;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Control control = super.createDialogArea(parent);
		// Casts the superclass's area to Composite, so TDialog's createDialogArea must return one.
		createMainArea((Composite) control);
		return control;
	}

	@Override
	protected Control createButtonBar(Composite parent) {
		// Returning null builds no buttons here.
		return null;
	}

	private void createMainArea(Composite parent) {

		parent.setLayout(LayOutUtil.createNonMarginGridLayout());
		parent.setLayoutData(new GridData(GridData.FILL_BOTH));
		DialogTopComposite aboutcomposite = new DialogTopComposite(parent,
				SWT.NONE, "关于我们");
		GridData skinTopGd = new GridData(GridData.FILL_HORIZONTAL);
		skinTopGd.heightHint = 30;
		aboutcomposite.setLayoutData(skinTopGd);
		AboutUsMainComposite main = new AboutUsMainComposite(parent, SWT.BORDER);
		main.setLayoutData(new GridData(GridData.FILL_BOTH));

	}

}
