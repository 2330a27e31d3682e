/*
 * Asks the user to confirm a message in a borderless, centered dialog with an OK button and a
 * cancel button whose labels can be changed. The constructor stores the message, and setButtonName
 * replaces the default labels. Both are read only when the dialog framework calls createDialogArea
 * during open, so setButtonName must come before open to have any effect. The standard button bar
 * is left out, and the two custom buttons call okPressed or cancelPressed. DialogManager turns
 * that into true or false by checking whether open returned 0. Placement follows AlertDialog, with
 * the window 10 pixels wider.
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
 * 确认对话框
 *
 */
public class ConfirmDialog extends CommonDialog {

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
	public ConfirmDialog(Shell parent, String msg) {
		super(parent);
		this.msg = msg;
	}

	/**
	 * 确定按钮名
	 */
	private String btn_ok_text = "确定";
	/**
	 * 取消按钮名
	 */
	private String btn_cancel_text = "取消";

	/**
	 * 设置按钮名称
	 * 
	 * @param okName
	 * @param cancelName
	 */
	public void setButtonName(String okName, String cancelName) {
		this.btn_ok_text = okName;
		this.btn_cancel_text = cancelName;
	}

	@Override
	protected Point getInitialSize() {
		// 510 by 200 pixels, which leaves room for the two buttons after the 350 pixel left margin
		// of the button bar.
		return new Point(510, 200);
	}

	@Override
	protected Point getInitialLocation(Point initialSize) {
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
		// Centers on the monitor's client area; with a 1920 by 1080 area at (0,0), this 510 by 200
		// size places the dialog at (705, 440).
		return new Point(dialogparentShell.getMonitor().getClientArea().x + (width - x) / 2,
				dialogparentShell.getMonitor().getClientArea().y + (height - y) / 2);
	}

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
		// No standard button bar; OK and cancel are built in createMainArea.
		return null;
	}

	private void createMainArea(Composite parent) {
		parent.setLayout(LayOutUtil.createNonMarginGridLayout());
		parent.setLayoutData(new GridData(GridData.FILL_BOTH));
		DialogTopComposite confirmTop = new DialogTopComposite(parent,
				SWT.NONE, "提示信息");
		GridData confirmTopGd = new GridData(GridData.FILL_HORIZONTAL);
		confirmTopGd.heightHint = 30;
		confirmTop.setLayoutData(confirmTopGd);
		Composite confirmMain = new Composite(parent, SWT.BORDER);
		confirmMain.setBackground(SkinManager.getInstance().getCurrentColor(
				"tabSelected"));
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
		// The tooltip repeats the whole message, so text that is hard to read in the wrapped label
		// can still be seen in full.
		msgLabel.setToolTipText(msg);
		msgLabel.setFont(SkinManager.getInstance().getCurrentFont("listHead"));
		Composite buttonBar = new Composite(confirmMain, SWT.NONE);
		buttonBar.setBackground(SkinManager.getInstance().getCurrentColor(
				"tabSelected"));
		GridLayout buttonBarGl = LayOutUtil
				.createNonMarginGridLayout(2, true);
		buttonBarGl.marginTop = 10;
		// With the 510 pixel width, a 350 pixel margin places the pair of buttons on the right
		// side.
		buttonBarGl.marginLeft = 350;
		buttonBarGl.horizontalSpacing = 10;
		buttonBar.setLayout(buttonBarGl);
		buttonBar.setLayoutData(new GridData(GridData.FILL_BOTH));
		CommonButton yesButton = new CommonButton(buttonBar, SWT.NONE);
		// The label is read at build time, so calling setButtonName later does not change a dialog
		// already shown.
		yesButton.setText(btn_ok_text);
		yesButton.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				okPressed();
			}
		});
		CommonButton noButton = new CommonButton(buttonBar, SWT.NONE);
		noButton.setText(btn_cancel_text);
		noButton.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				// Gives the cancel result, which DialogManager turns into false.
				cancelPressed();
			}
		});
	}
}
