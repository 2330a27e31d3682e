/*
 * Dialog that shows one centred message label with no buttons at a fixed size. It opens without
 * blocking the caller, and setMessage can change its text while it is shown.
 */
package com.drametia.quake.download.dialog;

import com.drametia.ui.common.dialog.CommonDialog;
import com.drametia.ui.common.layout.LayOutUtil;
import com.drametia.ui.common.widget.HLabel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class DownLoadLockUIDialog extends CommonDialog {

	private HLabel lblMsg;
	private String msg;

	public DownLoadLockUIDialog(Shell parentShell,String msg) {
		super(parentShell);
		// The default shell style is replaced with a fixed numeric value.
		setShellStyle(268435456);
		// With blocking off, open() returns at once instead of waiting for the window to close.
		setBlockOnOpen(false);
		// The message is stored so that createBodyPart can show it once the label exists.
		this.msg = msg;
		
	}


	@Override
	protected Control createDialogArea(Composite parent) {
		Composite cmpContainer = (Composite) super
				.createDialogArea(parent);
		GridLayout layout = LayOutUtil.createDefautlGridLayout();
		 cmpContainer.setLayout(layout);
		 createBodyPart(cmpContainer);
		 return cmpContainer;
	}
	

	private void createBodyPart(Composite cmpContainer) {
		lblMsg = new HLabel(cmpContainer, SWT.NONE);
		lblMsg.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_CENTER | GridData.VERTICAL_ALIGN_CENTER));
		// The label has to exist before setMessage is called, because setMessage writes to it.
		setMessage(this.msg);
		
	}




	@Override
	protected Control createButtonBar(Composite parent) {
		// No button bar is built here, so the dialog shows only its message area.
		return null;
	}


	@Override
	protected Point getInitialSize() {
		// The size is fixed at 400 by 200 pixels, whatever the length of the message.
		return new Point(400,200);
	}


	/**
	 * Call this only after the dialog area has been created; before that lblMsg is null.
	 */
	public void setMessage(String msg) {
		this.msg = msg;
		lblMsg.setText(this.msg);
	}

}
