/*
 * Starts the desktop client and owns its single main window. main takes a JUnique lock so only one
 * instance runs; a second launch URL-encodes its arguments behind a marker, sends them to the
 * first instance and returns. The first instance's handler shows its window and feeds the
 * arguments to BootParamUtil. The first instance does setup and login, then builds the UI behind a
 * splash window, registers close handling, processes its own arguments and runs the SWT event
 * loop. All methods share the static display, shell, topComposite and trayItem, and a null
 * topComposite means the main area is not built yet.
 */
package com.drametia.quake.ui.main;

import com.drametia.basic.resource.manager.ResourceManager;
import com.drametia.home.HmMessage;
import com.drametia.home.SSOManager;
import com.drametia.quake.aliyun.TaskManager;
import com.drametia.quake.bootparam.BootParamUtil;
import com.drametia.quake.bootparam.handler.helper.BootParamsExecutorsManager;
import com.drametia.quake.bs.update.OnlineUpdateManager;
import com.drametia.quake.bs.update.OnlineUpdateUtil;
import com.drametia.quake.download.DownLoadNotification;
import com.drametia.quake.download.DownloadManager;
import com.drametia.quake.login.dialog.LoginDialog;
import com.drametia.quake.login.dialog.LoginManager;
import com.drametia.quake.login.dialog.StartDialog;
import com.drametia.quake.login.dialog.StartImageUtil;
import com.drametia.quake.login.util.LoginUtil;
import com.drametia.quake.market.model.SoftwareUpdate;
import com.drametia.quake.socket.SocketServer;
import com.drametia.quake.ui.composite.BottomComposite;
import com.drametia.quake.ui.composite.OnlineUpdateNotifierDialog;
import com.drametia.quake.ui.composite.TopComposite;
import com.drametia.quake.ui.composite.ctrl.ResourceTypeEnum;
import com.drametia.quake.ui.composite.dialog.common.DialogManager;
import com.drametia.quake.ui.composite.util.IndexImageisPlayUtil;
import com.drametia.quake.ui.ctrl.MainFrameUtil;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.ui.common.layout.LayOutUtil;
import com.drametia.ui.common.notifier.NotificationType;
import com.drametia.ui.common.util.ShellUtil;

import it.sauronsoftware.junique.AlreadyLockedException;
import it.sauronsoftware.junique.JUnique;
import it.sauronsoftware.junique.MessageHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuDetectEvent;
import org.eclipse.swt.events.MenuDetectListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tray;
import org.eclipse.swt.widgets.TrayItem;

public class MainFrame {
	/**
	 * Both widgets are created during class initialization, on the thread that runs main, which
	 * makes that thread the UI thread for every later widget call.
	 */
	public static Display display = new Display();
	static Shell shell = new Shell(display, SWT.NO_TRIM);
	private static TrayItem trayItem = null;
	private static final String JUNIQUE_MSG_ACTIVE = "ActiveOrig";
	private static SocketServer socketServer;
	private static TopComposite topComposite;

	/**
	 * A literal "|" used when joining the arguments. The receiver splits with "\\|" because
	 * String.split takes a regex.
	 */
	private static final String PARAM_SPLIT = "|";

	static Log logger = LogFactory.getLog(MainFrame.class);

	public static SocketServer getSocketServer() {
		return socketServer;
	}

	public static Shell getShell() {
		return shell;
	}

	public static void main(String[] args) {
		String appId = "QuakeApp";
		boolean alreadyRunning;
		try {
			JUnique.acquireLock(appId, new MessageHandler() {
				// Widgets are touched only inside display.asyncExec, so the work runs on the UI
				// thread. If decoding fails, the raw message is split as it is. Returning null
				// sends no reply to the second instance.
				public String handle(String messages0)  {
					String messages1 = messages0;
					try {
						messages1 = URLDecoder.decode(messages0, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						logger.error("Junique解码参数失败。");
					}
					// For example, "ActiveOrig|download|42" gives ["ActiveOrig","download","42"].
					// Any message whose first part is not the marker is ignored.
					final String[] messages = messages1.split("\\|");
					if (messages[0].equals(JUNIQUE_MSG_ACTIVE)) {
						display.asyncExec(new Runnable() {
							public void run() {
								// Still at the start or login dialog: run again once the main area exists.
								if (topComposite == null) {
									// The same Runnable is rescheduled every 500 ms until
									// createMainArea has set topComposite.
									display.timerExec(500, this);
									return;
								}
								// A visible shell is only brought to the front: minimizing it (or
								// hiding and showing it) lets GTK report it iconified later, and the
								// shellIconified listener from initTray then hides it.
								if (!shell.isVisible()) {
									toggleDisplay(shell, display.getSystemTray());
								} else {
									showFrame(null);
								}
								// ArrayUtils.remove returns a new array without the marker, so the
								// remaining parts reach procCmdLine just as main's own args would.
								String[] argsArray = (String[]) ArrayUtils
										.remove(messages, 0);
								procCmdLine(argsArray);
							}
						});
					}
					return null;
				}
			});
			alreadyRunning = false;
		} catch (AlreadyLockedException e) {
			alreadyRunning = true;
		}

		if (alreadyRunning) {
			// first arg is the message string and the rest are arguments
			StringBuilder cmdLine = new StringBuilder(JUNIQUE_MSG_ACTIVE);
			if (!CollectionUtil.isEmpty(args)) {
				for (String arg : args) {
					cmdLine.append(PARAM_SPLIT + arg.trim());
				}
			}
			String encode = cmdLine.toString();
			try {
				encode = URLEncoder.encode(encode, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				logger.error("Junique编码参数错误。");
			}
			// The second instance opens no window of its own; main returns right after handing its
			// arguments over.
			JUnique.sendMessage(appId, encode);
			return;
		}

		// start dialog while first run
		if (StartImageUtil.isFirstRun()) {
			new StartDialog(shell).open();
		}

		// Set before server-root initialization and the socket server open any network objects,
		// because the property takes effect only when the network stack first starts.
		System.setProperty("java.net.preferIPv4Stack", "true");
		MainFrameUtil.setLogLevel();
		
		MainFrameUtil.updateControlSelf();

		MainFrameUtil.applyAgentProperties();

		try {
			// If initialization fails, startup ends here after an information dialog, before any
			// login.
			MainFrameUtil.initServerRoot();
		} catch (Exception e) {
			LogFactory.getLog(MainFrame.class).error("Exception", e);
			DialogManager
					.getInstance()
					.openInfomation(
							"服务初始化失败，可能是网络不稳定或无法访问服务器，请关闭后重试。");
			return;
		}

		// A null SSOManager ends startup: a page is opened in the browser and main returns.
		if (SSOManager.getInstance() == null) {
			DialogManager
					.getInstance()
					.openInfomation(
							"找不到动态链接库文件，无法进行登录。\n\n您需要重新安装 海迈造价助手 。\n\n点击“确定”将为您打开 海迈家园 下载页面。");
			LoginUtil.visitQuakePageWithoutLogin();
			return;
		}

		boolean loginSuccess = LoginUtil.loginByAuto();
		if (!loginSuccess) {
			Shell loginShell = shell;
			// If auto-login fails, the login dialog is shown, and closing it with anything other
			// than OK ends startup.
			if (new LoginDialog(loginShell, false).open() != Window.OK) {
				return;
			}
		}

		// The order matters. openSplash sets the must-update flag that openTipWindow reads, and it
		// also builds topComposite and registers it as a boot-param executor before procCmdLine
		// runs the startup arguments.
		openSplash();
		openTipWindow();
		addListener();

		procCmdLine(args);
		new HmMessage();

		logger.debug("完成启动所有工作");
		// Standard SWT loop: it dispatches events and sleeps when idle until the main shell is
		// disposed.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		display.dispose();
	}

	private static void addListener() {
		logger.debug("添加关闭监听");
		shell.addShellListener(new ShellAdapter() {
			public void shellClosed(ShellEvent e) {
				// Closing requires confirmation, and setting doit to false cancels the close when
				// the user declines.
				if (SystemExitHandler.openCloseConfirm(shell)) {
					SystemExitHandler.exit();
				} else {
					e.doit = false;
				}
			}
		});

		// register quit quake with Alt+F4
		display.addFilter(SWT.KeyDown, new Listener() {
			public void handleEvent(Event event) {
				if (event.keyCode != SWT.F4) {
					return;
				}
				if ((event.stateMask & SWT.ALT) == 0) {
					return;
				}
				if (Display.getCurrent().getActiveShell() != shell) {
					return;
				}
				SystemExitHandler.exit();
			}
		});
	}

	private static void openTipWindow() {
		// A clock judged invalid shows a warning and skips the forced-update check altogether.
		if (!MainFrameUtil.validLocalTime()) {
			DialogManager
					.getInstance()
					.openInfomation(
							"您的操作系统时间存在异常，将无法正常使用下载功能，请检查。");
		} else {
			checkForceUpdate();
		}
		// 启动线程
		new Thread() {
			public void run() {
				logger.debug("启动检测在线升级线程");
				try {
					Thread.sleep(3000L);
					logger.debug("线程完成休眠");
				} catch (InterruptedException e) {
					logger.error(e);
				}
				if (!display.isDisposed()) {
					display.asyncExec(new Runnable() {
						public void run() {
							checkSoftwareUpdate();
						}
					});
				}
			}
		}.start();
	}

	/**
	 * Called both from main with the process arguments and from the JUnique handler with arguments
	 * forwarded by a second launch.
	 */
	static void procCmdLine(String[] args) {
		logger.debug("处理命令行参数");
		BootParamUtil.parseCmdLine(args);
	}

	private static void openSplash() {
		// The progress bar steps through 10, 20, 30, 50, 90 and 100 as each stage below finishes.
		SplashWindow splashWindow = new SplashWindow(display, shell);

		logger.debug("更新单点登录信息");
		try {
			// Stores the current login's username and password through SSOManager. Any failure is
			// logged and startup continues.
			if(SSOManager.getInstance()!=null){
				SSOManager.getInstance().write(
					LoginManager.getInstance().getDetail().getUsername(),
					LoginManager.getInstance().getPassword());
			}
		} catch (Exception e) {
			logger.error("Exception", e);
		}

		splashWindow.updateProgressBar(10);

		logger.debug("检测造价助手升级信息");
		// Records whether a mandatory update exists; checkForceUpdate reads this flag later.
		OnlineUpdateManager.getInstance().setQuakeMustUpdate(
				OnlineUpdateUtil.isQuakeMustUpdate());
		logger.debug("检测造价助手升级信息结果："
				+ OnlineUpdateManager.getInstance().isQuakeMustUpdate());
		splashWindow.updateProgressBar(20);

		shell.setText("海迈造价助手");
		shell.setImage(ResourceManager.getImage(MainFrame.class,
				"images/icon.png"));

		splashWindow.updateProgressBar(30);

		logger.debug("启动socket监听");
		// getSocketServer returns null until this line has run. The server runs on its own thread.
		socketServer = new SocketServer();
		new Thread(socketServer).start();

		splashWindow.updateProgressBar(50);

		logger.debug("创建主界面");
		// This is where topComposite gets set, so the JUnique handler stops waiting after this
		// point.
		createMainArea(shell);

		splashWindow.updateProgressBar(90);

		logger.debug("启动完成");
		shell.setSize(1000, 700);
		ShellUtil.center(display, shell);

		logger.debug("初始化托盘图标");
		initTray(display, shell);

		// The download notification is set before tasks are resumed, so resumed downloads already
		// have it.
		configDownloadManager();

		StartImageUtil.deleteStartImage();

		//初始化，任务管理器
		logger.debug("加载下载任务");
		TaskManager.getInstance().resumeAllTasks();

		splashWindow.updateProgressBar(100);

		splashWindow.closeSplash();
	}

	private static void configDownloadManager() {
		DownloadManager.getInstance().setDownLoadNotification(
				new DownLoadNotification(shell));
	}

	private static void checkForceUpdate() {
		if (OnlineUpdateManager.getInstance().isQuakeMustUpdate()) {
			DialogManager
					.getInstance()
					.openInfomation(
							"检测到您当前安装的 海迈造价助手 版本过低，将可能\n\n无法使用完整的功能。我们将自动为您下载新版本并进行升级。");
			// 开启强制升级窗口
			OnlineUpdateUtil.forceUpdateQuake();
		}
	}

	static void checkSoftwareUpdate() {
		List<SoftwareUpdate> hasUpdate = OnlineUpdateUtil.checkSoftwareUpdate();
		logger.debug("可用更新数量：" + hasUpdate.size());
		if (CollectionUtil.isEmpty(hasUpdate)) {
			return;
		}
		String msg;
		// One update names the software; more than one shows a count instead. For example, 3
		// updates produce "检测到 3 款软件有可用的更新".
		if (hasUpdate.size() == 1) {
			msg = String
					.format("检测到 %s 有可用的更新", hasUpdate.get(0).getName());
		} else {
			msg = String.format("检测到 %s 款软件有可用的更新", hasUpdate.size());
		}
		logger.debug("准备显示可用更新提示窗口:" + msg);
		new OnlineUpdateNotifierDialog().notify(shell, "提示信息", msg,
				NotificationType.INFO);
		logger.debug("检测可用更新完成");
	}

	private static void createMainArea(Shell shell) {
		shell.setLayout(LayOutUtil.createNonMarginGridLayout());

		// Upper composite
		logger.debug("创建顶部界面");
		topComposite = new TopComposite(shell, SWT.NONE);
		// Registering the top composite here is what lets procCmdLine's boot parameters act on it.
		BootParamsExecutorsManager.getInstance().registerExecutor(topComposite);
		topComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// Lower composite
		logger.debug("创建底部界面");
		BottomComposite bottomComp = new BottomComposite(shell, SWT.NONE);
		bottomComp.setLayoutData(new GridData(GridData.FILL_BOTH));
	}

	private static void initTray(Display display, final Shell shell) {
		final Tray tray = display.getSystemTray();
		// Kept in a field so that exit can dispose it.
		trayItem = new TrayItem(tray, SWT.NONE);
		trayItem.setVisible(true);

		trayItem.setToolTipText(shell.getText());

		trayItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				toggleDisplay(shell, tray);
			}
		});

		final Menu trayMenu = new Menu(shell, SWT.POP_UP);
		MenuItem showMenuItem = new MenuItem(trayMenu, SWT.PUSH);
		showMenuItem.setText("显示窗口");
		showMenuItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				toggleDisplay(shell, tray);
			}
		});
		trayMenu.setDefaultItem(showMenuItem);

		new MenuItem(trayMenu, SWT.SEPARATOR);

		MenuItem exitMenuItem = new MenuItem(trayMenu, SWT.PUSH);
		exitMenuItem.setText("退出海迈造价助手");
		exitMenuItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				shell.close();
			}
		});
		// A right-click on the tray icon opens the menu; a plain selection toggles the window
		// instead.
		trayItem.addMenuDetectListener(new MenuDetectListener() {
			public void menuDetected(MenuDetectEvent e) {
				trayMenu.setVisible(true);
			}
		});

		trayItem.setImage(shell.getImage());

		// Minimizing calls toggleDisplay on a visible shell, which hides it, so the window goes to
		// the tray instead of the taskbar.
		shell.addShellListener(new ShellAdapter() {
			public void shellIconified(ShellEvent e) {
				toggleDisplay(shell, tray);
			}
		});
	}

	/**
	 * Flips visibility. When the result is visible, the shell is un-minimized, activated and the
	 * index image playback is resumed. Exceptions are only printed.
	 */
	static void toggleDisplay(final Shell shell, Tray tray) {
		try {
			shell.setVisible(!shell.isVisible());
			if (shell.isVisible()) {
				shell.setMinimized(false);
				shell.setActive();
				// 停留在第一个首页停止变换
				IndexImageisPlayUtil.getIndexImageisPlayUtil().setPaused(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called with null by the JUnique handler, which only raises the window. A non-null type
	 * selects that resource type in topComposite, so it must not be passed before createMainArea
	 * has run.
	 */
	public static void showFrame(ResourceTypeEnum type) {
		if (!shell.isVisible()) {
			shell.setVisible(true);
			// Tray item 0 is the one from initTray. It stays visible while the shell is shown.
			display.getSystemTray().getItem(0)
					.setVisible(true);
			shell.setMinimized(false);
		}
		shell.setActive();
		shell.forceActive();

		if (type != null) {
			topComposite.selectResourceType(type);
		}
	}

	/**
	 * Disposing the tray item first removes the icon from the system tray before System.exit stops
	 * the JVM.
	 */
	public static void exit() {
		if (trayItem != null) {
			trayItem.dispose();
		}
		
		System.exit(0);
	}
}
