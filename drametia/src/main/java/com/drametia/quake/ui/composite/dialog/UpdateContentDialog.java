/*
 * Shows a borderless popup with no button bar for one software update, made of a title strip built
 * from the software's name and version above an UpdateContentMainComposite. The software and
 * launch file given to the constructor are passed on to that composite.
 */
package com.drametia.quake.ui.composite.dialog;

import com.drametia.quake.market.model.Software;
import com.drametia.quake.theme.composite.TDialog;
import com.drametia.quake.ui.composite.dialog.common.DialogTopComposite;
import com.drametia.ui.common.layout.LayOutUtil;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class UpdateContentDialog extends TDialog {
	private Software software;
	private File file;

	public UpdateContentDialog(Shell shell, Software software, File file) {
		super(shell);
		this.software = software;
		this.file = file;
	}

	@Override
	protected Point getInitialSize() {
		return new Point(506, 467);
	}

	@Override
	protected Point getInitialLocation(Point initialSize) {
		// The dialog is placed 270 pixels right of and 140 pixels below the parent shell's
		// top-left corner, whatever initialSize is.
		Point location = new Point(getParentShell().getLocation().x + 270, getParentShell().getLocation().y + 140);
		return location;
	}

	/** 去掉窗口边框 */
	@Override
	protected int getShellStyle() {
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

		// Returning null means JFace creates none of its default OK/Cancel buttons; the inner
		// composite has its own buttons.
		return null;
	}

	private void createMainArea(Composite parent) {
		parent.setLayout(LayOutUtil.createNonMarginGridLayout());
		parent.setLayoutData(new GridData(GridData.FILL_BOTH));

		// The title reads the name, a space, the version, then the update-content label, e.g. "App
		// 2.1更新内容".
		DialogTopComposite aboutcomposite = new DialogTopComposite(parent, SWT.NONE, software.getName() + " "
				+ software.getVersion() + "更新内容");
		GridData skinTopGd = new GridData(GridData.FILL_HORIZONTAL);
		skinTopGd.heightHint = 30;
		aboutcomposite.setLayoutData(skinTopGd);
		
		UpdateContentMainComposite main = new UpdateContentMainComposite(parent, SWT.BORDER, software,file);
		main.setLayoutData(new GridData(GridData.FILL_BOTH));
	}
}
