/*
 * Shows one message in a borderless dialog of fixed size, with a single confirm button, centered
 * on the monitor of its parent shell. The dialog framework calls the overridden size, location,
 * style and area hooks while it builds the shell. createDialogArea then fills the area through
 * createMainArea, and the standard button bar is left out. The user leaves through the custom
 * button or the close label in the title strip. The constructor stores the message, which is read
 * once when the widgets are created.
 */
package com.drametia.quake.ui.composite.dialog.common;

import com.drametia.basic.resource.manager.ResourceManager;
import com.drametia.quake.ui.frames.CommonButton;
import com.drametia.quake.ui.skin.util.SkinManager;
import com.drametia.ui.common.dialog.CommonDialog;
import com.drametia.ui.common.layout.LayOutUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * 信息提示对话框
 * 
 *
 */
public class AlertDialog extends CommonDialog {
	/**
	 * 显示信息
	 */
	private String msg;

	/**
	 * 构造函数
	 * 
	 * @param parent
	 * @param msg
	 */
	public AlertDialog(Shell parent, String msg) {
		super(parent);
		this.msg = msg;
	}

	/**
	 * Fixed at 500 by 200 pixels; the 400 pixel left margin of the button bar assumes this width.
	 */
	@Override
	protected Point getInitialSize() {
		return new Point(500, 200);
	}

	@Override
	protected Point getInitialLocation(Point initialSize) {
		// Falls back to the dialog's own shell when there is no parent, so there is always a
		// monitor to center on.
		Shell dialogparentShell = getParentShell() != null ? getParentShell() : getShell();
		int width = dialogparentShell.getMonitor().getClientArea().width;
		int height = dialogparentShell.getMonitor().getClientArea().height;
		int x = getInitialSize().x;
		int y = getInitialSize().y;
		if (x > width) {
			dialogparentShell.getSize().x = width;
		}
		if (y > height) {
			dialogparentShell.getSize().y = height;
		}
		// Centers the fixed size in the monitor's client area, offset by that area's origin; a
		// 1920 by 1080 area at (0,0) gives (710, 440).
		return new Point(dialogparentShell.getMonitor().getClientArea().x + (width - x) / 2,
				dialogparentShell.getMonitor().getClientArea().y + (height - y) / 2);
	}

	@Override
	protected int getShellStyle() {
		// NO_TRIM removes the native title bar, so DialogTopComposite supplies the title, the
		// close label and drag-to-move.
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
		// Returning null leaves out the standard button bar; the confirm button is built in
		// createMainArea instead.
		return null;
	}

	private void createMainArea(Composite parent) {
		parent.setLayout(LayOutUtil.createNonMarginGridLayout());
		parent.setLayoutData(new GridData(GridData.FILL_BOTH));
		// Custom title strip, given a fixed height of 30 pixels just below.
		DialogTopComposite confirmTop = new DialogTopComposite(parent,
				SWT.NONE, "提示信息");
		GridData confirmTopGd = new GridData(GridData.FILL_HORIZONTAL);
		confirmTopGd.heightHint = 30;
		confirmTop.setLayoutData(confirmTopGd);
		Composite confirmMain = new Composite(parent, SWT.BORDER);
		confirmMain.setBackground(SkinManager.getInstance().getCurrentColor(
				"tabSelected"));
		// Children without a background of their own take the skin colour set just above.
		confirmMain.setBackgroundMode(SWT.INHERIT_DEFAULT);
		confirmMain.setLayout(LayOutUtil.createNonMarginGridLayout());
		confirmMain.setLayoutData(new GridData(GridData.FILL_BOTH));

		Composite msgBar = new Composite(confirmMain, SWT.NONE);
		GridLayout msgBarGl = LayOutUtil.createNonMarginGridLayout(2, false);
		msgBarGl.marginTop = 10;
		msgBarGl.marginLeft = 10;
		msgBarGl.horizontalSpacing = 10;
		msgBar.setLayout(msgBarGl);
		GridData msgBarGd = new GridData(GridData.FILL_HORIZONTAL);
		msgBarGd.heightHint = 120;
		msgBar.setLayoutData(msgBarGd);
		Label imgLabel = new Label(msgBar, SWT.NONE);
		imgLabel.setImage(ResourceManager.getImage(this.getClass(),
				"images/confirm.png"));
		Label msgLabel = new Label(msgBar, SWT.WRAP);
		msgLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		msgLabel.setText(msg);
		msgLabel.setFont(SkinManager.getInstance().getCurrentFont("listHead"));
		Composite buttonBar = new Composite(confirmMain, SWT.NONE);
		buttonBar.setBackground(SkinManager.getInstance().getCurrentColor(
				"tabSelected"));
		GridLayout buttonBarGl = LayOutUtil.createNonMarginGridLayout();
		// A 400 pixel left margin pushes the single button toward the right edge of the 500 pixel
		// wide dialog.
		buttonBarGl.marginLeft = 400;
		buttonBar.setLayout(buttonBarGl);
		buttonBar.setLayoutData(new GridData(GridData.FILL_BOTH));
		CommonButton yesButton = new CommonButton(buttonBar,
				SWT.NONE);
		yesButton.setText("确定");
		// Acts on mouse release by calling okPressed, the same result the standard OK button
		// gives.
		yesButton.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				okPressed();
			};
		});
	}
}
