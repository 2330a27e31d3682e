/*
 * Shows stacked pop-up notices in the bottom-right corner of the primary monitor's work area.
 * notify builds an undecorated always-on-top shell, sizes it to its content and moves each earlier
 * notice up by the new height. It then starts slideIn, which raises the shell step by step on a
 * timer and, once the shell is in place, schedules fadeOut after the display time. The static
 * activeShells list is the shared stacking state, and a dispose listener removes each shell from
 * it. All widget work must run on the display's thread, so notify re-posts itself through
 * asyncExec when called from another thread.
 */
package com.drametia.ui.common.notifier;

import com.drametia.basic.resource.manager.ResourceManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;

/**
 * 右下角的通知窗口：从屏幕右下角滑入，显示一段时间后渐隐关闭，点“×”可立即关闭。
 * <p>
 * The body is a three-column grid: icon, title and the close mark on the first row, the message
 * over all three columns below; subclasses add their own row (links) in createButtonBar. Several
 * notices stack upwards from the corner. A subclass whose fadeOut does nothing keeps its notice
 * until the user closes it.
 * </p>
 */
public class NotifierDialog {

	/** 通知窗口宽度 */
	private static final int WIDTH = 300;
	/** 最小高度 */
	private static final int MIN_HEIGHT = 90;
	/** 显示时长(ms)，之后开始渐隐 */
	private static final int DISPLAY_TIME = 4500;
	/** 滑入、渐隐的动画间隔(ms) */
	private static final int STEP_TIME = 20;
	/** 滑入每步移动的像素 */
	private static final int SLIDE_STEP = 8;
	/** 渐隐每步减少的透明度 */
	private static final int FADE_STEP = 15;
	/** 距屏幕边缘的间隙 */
	private static final int GAP = 2;

	private static final Color BORDER_COLOR = ResourceManager.getColor(161, 192, 245);
	private static final Color BACKGROUND_COLOR = ResourceManager.getColor(255, 255, 255);
	private static final Color TITLE_COLOR = ResourceManager.getColor(40, 80, 150);

	/** 正在显示的通知，最早的在前 */
	private static List<Shell> activeShells = new ArrayList<Shell>();

	/**
	 * Shared instance handed out by getNotifierDialog; it keeps no per-notice state, because each
	 * notice lives in its own shell and timer runnables.
	 */
	private static NotifierDialog notifierDialog;

	/**
	 * 取共用的通知窗口（无附加按钮）
	 */
	public static NotifierDialog getNotifierDialog() {
		if (notifierDialog == null) {
			notifierDialog = new NotifierDialog();
		}
		return notifierDialog;
	}

	/**
	 * 显示一条通知。可以在任何线程调用：不在界面线程时转到界面线程执行。
	 * 
	 * @param parent
	 *            取其Display；为null或已释放时用默认Display
	 * @param title
	 *            标题
	 * @param message
	 *            内容
	 * @param type
	 *            类别，决定标题前的图标
	 */
	public void notify(final Shell parent, final String title, final String message, final NotificationType type) {
		// A null or disposed parent falls back to Display.getDefault(); only the display is used,
		// so the notice shell is a top-level window owned by no other shell.
		final Display display = (parent == null || parent.isDisposed()) ? Display.getDefault() : parent.getDisplay();
		if (display.isDisposed()) {
			return;
		}
		// Off the UI thread, the whole call is re-posted with the same arguments and returns at
		// once; the re-posted run then passes this check.
		if (Display.getCurrent() != display) {
			display.asyncExec(new Runnable() {
				public void run() {
					NotifierDialog.this.notify(parent, title, message, type);
				}
			});
			return;
		}
		// NO_TRIM gives a bare window, ON_TOP keeps it above other windows and NO_FOCUS keeps it
		// from taking focus when it appears.
		final Shell shell = new Shell(display, SWT.NO_TRIM | SWT.ON_TOP | SWT.NO_FOCUS | SWT.TOOL);
		FillLayout fillLayout = new FillLayout();
		// The one-pixel margin lets the shell's background show as the border.
		fillLayout.marginWidth = 1;
		fillLayout.marginHeight = 1;
		shell.setLayout(fillLayout);
		shell.setBackground(BORDER_COLOR);

		Composite inner = new Composite(shell, SWT.NONE);
		GridLayout gridLayout = new GridLayout(3, false);
		gridLayout.marginWidth = 8;
		gridLayout.marginHeight = 6;
		gridLayout.verticalSpacing = 8;
		inner.setLayout(gridLayout);
		inner.setBackground(BACKGROUND_COLOR);
		// INHERIT_FORCE makes every label show the white background.
		inner.setBackgroundMode(SWT.INHERIT_FORCE);

		Label imageLabel = new Label(inner, SWT.NONE);
		Image image = type == null ? null : ResourceManager.getImage(type.getImageName());
		if (image != null) {
			imageLabel.setImage(image);
		}
		imageLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

		Label titleLabel = new Label(inner, SWT.NONE);
		titleLabel.setText(title == null ? "" : title);
		titleLabel.setForeground(TITLE_COLOR);
		// The bold title font is built from the name and height of the label's default font.
		titleLabel.setFont(ResourceManager.getFont(titleLabel.getFont().getFontData()[0].getName(),
				titleLabel.getFont().getFontData()[0].getHeight(), SWT.BOLD));
		titleLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		Label closeLabel = new Label(inner, SWT.NONE);
		closeLabel.setText("×");
		closeLabel.setToolTipText("关闭");
		closeLabel.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
		closeLabel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				shell.dispose();
			}
		});

		Label messageLabel = new Label(inner, SWT.WRAP);
		messageLabel.setText(message == null ? "" : message);
		GridData messageData = new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1);
		// Width hint: WIDTH 300 minus two 8-pixel grid margins and the 1-pixel border on each side
		// gives 300 - 16 - 2 = 282, so long messages wrap within the fixed width.
		messageData.widthHint = WIDTH - 2 * gridLayout.marginWidth - 2;
		messageLabel.setLayoutData(messageData);

		createButtonBar(inner);

		// The height follows the wrapped content at the fixed width but never falls below
		// MIN_HEIGHT: content 70 high gives 90, content 130 high stays 130.
		Point size = shell.computeSize(WIDTH, SWT.DEFAULT);
		int height = Math.max(MIN_HEIGHT, size.y);
		shell.setSize(WIDTH, height);

		Rectangle area = getClientArea(display);
		// The right edge sits GAP pixels inside the work area, and targetY leaves GAP pixels below
		// the notice.
		final int x = area.x + area.width - WIDTH - GAP;
		final int bottom = area.y + area.height;
		final int targetY = bottom - height - GAP;

		// Earlier notices move up to make room for this one.
		for (Shell s : new ArrayList<Shell>(activeShells)) {
			if (s.isDisposed()) {
				activeShells.remove(s);
			} else {
				Point loc = s.getLocation();
				s.setLocation(loc.x, loc.y - height - GAP);
			}
		}
		activeShells.add(shell);
		// This listener removes the shell from activeShells whether it closes by fading, by the ×
		// label or in any other way.
		shell.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				activeShells.remove(shell);
			}
		});

		// Starting at bottom places the shell just below the work area, so it slides in from the
		// screen edge.
		shell.setLocation(x, bottom);
		shell.setVisible(true);
		slideIn(shell, x, targetY);
	}

	/**
	 * 从屏幕底边滑到目标位置，到位后等待显示时长再渐隐
	 */
	private void slideIn(final Shell shell, final int x, final int targetY) {
		final Display display = shell.getDisplay();
		display.timerExec(STEP_TIME, new Runnable() {
			// Later notices may move this one up while it slides; the target moves with it.
			private int lastY = shell.getLocation().y;
			private int target = targetY;

			public void run() {
				if (shell.isDisposed()) {
					return;
				}
				int curY = shell.getLocation().y;
				// target follows any move made by others since the last step: if a newer notice
				// lifted this one by 92 pixels, target rises by 92 as well.
				target += curY - lastY;
				int y = curY - SLIDE_STEP;
				// Each step rises SLIDE_STEP 8 pixels every 20 ms, and the last step snaps to
				// target instead of overshooting; a 92-pixel climb takes 12 steps, about 240 ms,
				// before the display time starts.
				if (y <= target) {
					shell.setLocation(x, target);
					display.timerExec(DISPLAY_TIME, new Runnable() {
						public void run() {
							// The × may have closed the notice during the display time, in which
							// case nothing fades.
							if (!shell.isDisposed()) {
								fadeOut(shell);
							}
						}
					});
				} else {
					shell.setLocation(x, y);
					// lastY is read back after the move so that only moves made by others count at
					// the next step.
					lastY = shell.getLocation().y;
					display.timerExec(STEP_TIME, this);
				}
			}
		});
	}

	/**
	 * 添加附加的按钮行（如“打开文件”链接）；父组件为三列的GridLayout。默认无。
	 * 
	 * @param inner
	 */
	protected void createButtonBar(Composite inner) {
	}

	/**
	 * 渐隐并关闭通知窗口
	 * 
	 * @param mShell
	 */
	protected void fadeOut(final Shell mShell) {
		final Display display = mShell.getDisplay();
		display.timerExec(STEP_TIME, new Runnable() {
			// Counted here: without a compositing window manager setAlpha is ignored and getAlpha
			// stays 255.
			private int alpha = mShell.getAlpha();

			public void run() {
				if (mShell.isDisposed()) {
					return;
				}
				// From full opacity 255, steps of 15 reach 0 after 17 steps, about 340 ms, and the
				// shell is then disposed.
				alpha -= FADE_STEP;
				if (alpha <= 0) {
					mShell.dispose();
				} else {
					mShell.setAlpha(alpha);
					display.timerExec(STEP_TIME, this);
				}
			}
		});
	}

	private static Rectangle getClientArea(Display display) {
		Monitor monitor = display.getPrimaryMonitor();
		// When no primary monitor is reported, the whole display's client area is used instead.
		return monitor != null ? monitor.getClientArea() : display.getClientArea();
	}
}
