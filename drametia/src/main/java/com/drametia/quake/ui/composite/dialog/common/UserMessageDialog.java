/*
 * Asks for confirmation of a message and also collects the state of one check box, and returns
 * both together. openDialog opens the dialog, then packs the button result and the override flag
 * into a two-element array. While the dialog is open, the check box's selection listener keeps
 * override in step with the box, so the value read after open returns is the box's state at
 * closing. As in ConfirmDialog, the labels set by setButtonName are read only when the widgets are
 * built during open. Two custom buttons replace the standard button bar.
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
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * 确认对话框
 *
 */
public class UserMessageDialog extends CommonDialog {

	/** 信息内容. */
	private String message;
	/** 选择框消息. */
	private String checkMsg;
	/** 覆盖标识. */
	private boolean override;
	/** 确定按钮. */
	private String btn_ok = "确定";
	/** 取消按钮. */
	private String btn_cancel = "取消";

	/**
	 * 构造函数
	 * 
	 * @param parent
	 * @param message
	 * @param checkMsg
	 */
	public UserMessageDialog(Shell parent, String message, String checkMsg) {
		super(parent);
		this.message = message;
		this.checkMsg = checkMsg;
	}

	/**
	 * 确认窗口
	 * 
	 * @return
	 */
	public boolean[] openDialog() {
		// Index 0 holds whether OK was chosen and index 1 holds the check box state; with the box
		// ticked and cancel pressed, the result is [false, true].
		boolean[] result = new boolean[2];
		if (open() == 0) {
			result[0] = true;
		} else {
			result[0] = false;
		}
		// Read after open returns; the box state is reported whether or not the user confirmed.
		result[1] = override;
		return result;
	}

	/**
	 * 设置按钮名称
	 * 
	 * @param okName
	 * @param cancelName
	 */
	public void setButtonName(String okName, String cancelName) {
		this.btn_ok = okName;
		this.btn_cancel = cancelName;
	}

	@Override
	protected Point getInitialSize() {
		// 500 by 200 pixels; here the message area is only 80 pixels high, which leaves a 40 pixel
		// row for the check box.
		return new Point(500, 200);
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
		// Centers the dialog in the monitor's client area, offset by that area's origin, for
		// example (710, 440) on a 1920 by 1080 area at (0,0).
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
		// No standard button bar; the two custom buttons built below supply the OK and cancel
		// results.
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
		msgBarGd.heightHint = 80;
		msgBar.setLayoutData(msgBarGd);
		Label imgLabel = new Label(msgBar, SWT.NONE);
		imgLabel.setImage(ResourceManager.getImage(this.getClass(),
				"images/confirm.png"));
		Label msgLabel = new Label(msgBar, SWT.WRAP);
		msgLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		msgLabel.setText(message);
		msgLabel.setFont(SkinManager.getInstance().getCurrentFont("listHead"));

		Composite checkBar = new Composite(confirmMain, SWT.NONE);
		GridLayout checkBarGl = LayOutUtil.createNonMarginGridLayout();
		checkBarGl.marginLeft = 50;
		checkBar.setLayout(checkBarGl);
		GridData checkBarGd = new GridData(GridData.FILL_HORIZONTAL);
		checkBarGd.heightHint = 40;
		checkBar.setLayoutData(checkBarGd);

		Button overrideBtn = new Button(checkBar, SWT.CHECK);
		overrideBtn.setText(checkMsg);
		overrideBtn.setFont(SkinManager.getInstance().getCurrentFont("listHead"));
		overrideBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Takes the value from the box itself, so after any number of clicks override
				// matches what the box shows.
				override = ((Button) e.widget).getSelection();
			}
		});

		Composite buttonBar = new Composite(confirmMain, SWT.NONE);
		buttonBar.setBackground(SkinManager.getInstance().getCurrentColor(
				"tabSelected"));
		GridLayout buttonBarGl = LayOutUtil
				.createNonMarginGridLayout(2, false);
		buttonBarGl.marginTop = 10;
		buttonBarGl.marginLeft = 350;
		buttonBarGl.horizontalSpacing = 10;
		buttonBar.setLayout(buttonBarGl);
		buttonBar.setLayoutData(new GridData(GridData.FILL_BOTH));
		CommonButton yesButton = new CommonButton(buttonBar, SWT.NONE);
		// The label is read now, so setButtonName has to be called before openDialog.
		yesButton.setText(btn_ok);
		yesButton.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				okPressed();
			}
		});
		CommonButton noButton = new CommonButton(buttonBar, SWT.NONE);
		noButton.setText(btn_cancel);
		noButton.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				// Cancel makes openDialog report false at index 0, while index 1 still carries the
				// check box state.
				cancelPressed();
			}
		});
	}
}
