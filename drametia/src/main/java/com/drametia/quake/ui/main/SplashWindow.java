package com.drametia.quake.ui.main;

import com.drametia.basic.resource.manager.ResourceManager;
import com.drametia.ui.common.layout.LayOutUtil;
import com.drametia.ui.common.util.ShellUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

/**
 * 启动窗口：主界面创建期间显示在屏幕中央的进度窗口。
 * <p>
 * It opens when it is created; the builder of the main window reports its progress with
 * updateProgressBar and ends with closeSplash, which closes this window and opens the main
 * window.
 * </p>
 */
public class SplashWindow {

	private static final int WIDTH = 360;
	private static final int HEIGHT = 110;

	private Display display;
	/** 启动完成后要显示的主窗口 */
	private Shell mainShell;
	private Shell splashShell;
	private ProgressBar progressBar;

	public SplashWindow(Display display, Shell mainShell) {
		this.display = display;
		this.mainShell = mainShell;
		createContents();
		splashShell.open();
		dispatch();
	}

	private void createContents() {
		splashShell = new Shell(display, SWT.NO_TRIM | SWT.ON_TOP);
		GridLayout shellLayout = LayOutUtil.createNonMarginGridLayout();
		shellLayout.marginWidth = 1;
		shellLayout.marginHeight = 1;
		splashShell.setLayout(shellLayout);
		splashShell.setBackground(ResourceManager.getColor(161, 192, 245));

		Composite body = new Composite(splashShell, SWT.NONE);
		body.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridLayout bodyLayout = new GridLayout(2, false);
		bodyLayout.marginWidth = 16;
		bodyLayout.marginHeight = 16;
		bodyLayout.horizontalSpacing = 12;
		bodyLayout.verticalSpacing = 12;
		body.setLayout(bodyLayout);
		body.setBackground(ResourceManager.getColor(255, 255, 255));
		body.setBackgroundMode(SWT.INHERIT_FORCE);

		Label iconLabel = new Label(body, SWT.NONE);
		Image icon = ResourceManager.getImage(MainFrame.class, "images/icon.png");
		if (icon != null) {
			iconLabel.setImage(icon);
		}
		iconLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

		Label textLabel = new Label(body, SWT.NONE);
		textLabel.setText("正在启动，请稍候...");
		textLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		progressBar = new ProgressBar(body, SWT.HORIZONTAL | SWT.SMOOTH);
		progressBar.setMinimum(0);
		progressBar.setMaximum(100);
		progressBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		splashShell.setSize(WIDTH, HEIGHT);
		ShellUtil.center(display, splashShell);
	}

	/**
	 * 更新进度
	 * 
	 * @param percent
	 *            0到100
	 */
	public void updateProgressBar(int percent) {
		if (splashShell.isDisposed()) {
			return;
		}
		progressBar.setSelection(percent);
		// The caller works on the UI thread between updates, so the bar is painted now.
		dispatch();
	}

	/**
	 * Paints the window: on GTK nothing is drawn until the pending events are dispatched. That is
	 * done only while the main window is empty, whose controls must not paint before it is sized.
	 */
	private void dispatch() {
		splashShell.update();
		if (mainShell != null && mainShell.getChildren().length > 0) {
			return;
		}
		while (display.readAndDispatch()) {
		}
	}

	/**
	 * 关闭启动窗口并显示主窗口
	 */
	public void closeSplash() {
		if (!splashShell.isDisposed()) {
			splashShell.dispose();
		}
		if (mainShell != null && !mainShell.isDisposed()) {
			mainShell.open();
		}
	}
}
