package com.drametia.quake.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.drametia.quake.TestSupport.children;

import com.drametia.home.SSOManager;
import com.drametia.quake.TestSupport;
import com.drametia.quake.bootparam.handler.helper.BootParamsExecutorsManager;
import com.drametia.quake.login.dialog.LoginDialog;
import com.drametia.quake.login.dialog.LoginManager;
import com.drametia.quake.login.dialog.StartDialog;
import com.drametia.quake.login.dialog.StartImageUtil;
import com.drametia.quake.login.util.LoginUtil;
import com.drametia.quake.software.SoftwareEnum;
import com.drametia.quake.ui.composite.BottomComposite;
import com.drametia.quake.ui.composite.TopComposite;
import com.drametia.quake.ui.composite.util.SystemConfigDealer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import org.junit.rules.TemporaryFolder;

import quakestub.server.ReplacementServer;

/**
 * MainFrame's start-up path, step by step as main takes it, in a working folder made from
 * src/main/dist (with its first-run start images) against the replacement server: the start
 * screen, the login dialog, then the next start signing in by itself and building the main window.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainFrameStartTest {

	/**
	 * A class rule gives one folder for the whole class, so the config file that b writes is still
	 * there when c reads it.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static ReplacementServer server;
	private static Display display;
	private static Shell shell;

	@BeforeClass
	public static void prepare() throws Exception {
		TestSupport.workingFolder(tmp.newFolder("run"));
		// SSOManager keeps its sign-on file under user.home, so the check at the end of c reads a
		// file under this temporary folder rather than the real home.
		System.setProperty("user.home", tmp.newFolder("home").getPath());

		// Both come from MainFrame, so the dialogs here and the window that openSplash builds in c
		// live on the same display and shell.
		display = MainFrame.display;
		shell = MainFrame.getShell();
		server = TestSupport.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void a_firstRunShowsTheStartScreenUntilItsButtonIsClicked() {
		assertTrue(StartImageUtil.isFirstRun());
		StartDialog start = new StartDialog(shell);
		// Without blocking, open returns at once instead of running its own event loop, so the
		// test can drive the screen by sending events.
		start.setBlockOnOpen(false);
		start.open();
		Shell screen = start.getShell();
		Canvas canvas = children(screen, Canvas.class).get(0);

		mouseUp(canvas, 100, 200); // back from the first image: nothing
		mouseUp(canvas, 295, 340); // the button's spot on the first image turns the page
		// One click on the first image only turns the page, so the screen is still open here.
		assertFalse(screen.isDisposed());
		mouseUp(canvas, 295, 340); // the button on the last image

		assertTrue(screen.isDisposed());
	}

	@Test
	public void b_loginDialogShowsTheServersErrorThenSignsInAndRemembers() throws Exception {
		LoginDialog login = new LoginDialog(shell, false);
		login.setBlockOnOpen(false);
		login.open();
		Shell dialog = login.getShell();
		List<Text> fields = children(dialog, Text.class);
		List<Button> checks = children(dialog, Button.class);
		Label loginButton = null;
		// The login button is a Label with an image; the null check keeps the first such Label in
		// child order.
		for (Label label : children(dialog, Label.class)) {
			if (label.getImage() != null && loginButton == null) {
				loginButton = label;
			}
		}
		fields.get(0).setText("demo");
		fields.get(1).setText("wrong");

		// loginButton is assigned inside the loop and so is not effectively final; the lambdas
		// need this final copy.
		final Label button = loginButton;
		// A wrong password brings up exactly one message, shown as a one-element list, and the
		// dialog stays open for another try.
		assertEquals("[用户名或密码错误!]", answering(() -> click(button)).toString());
		assertFalse(dialog.isDisposed());

		fields.get(1).setText("demo123");
		checks.get(1).setSelection(true); // 自动登录, which also ticks 记住密码
		// setSelection alone sends no Selection event in SWT, so the event is sent by hand to run
		// the dialog's checkbox listener.
		checks.get(1).notifyListeners(SWT.Selection, new Event());
		// An empty list means no message dialog opened during the successful sign-in.
		assertEquals("[]", answering(() -> click(button)).toString());

		assertTrue(dialog.isDisposed());
		assertEquals(Window.OK, login.getReturnCode());
		assertEquals("demo", LoginManager.getInstance().getDetail().getUsername());
		Properties saved = new Properties();
		// The settings are read back from config/SystemConfig.properties under user.dir, where the
		// sign-in saved them.
		try (InputStream in = new FileInputStream(new File(System.getProperty("user.dir"), "config/SystemConfig.properties"))) {
			saved.load(in);
		}
		assertEquals("true", saved.getProperty("REMEMBER"));
		assertEquals("true", saved.getProperty("AUTOLOGIN"));
		// The user name is kept encrypted in the file, so it is compared after decrypt.
		assertEquals("demo", SystemConfigDealer.getInstance().decrypt(saved.getProperty("USERNAME")));
	}

	@Test
	public void c_nextStartSignsInByItselfAndOpensTheMainWindow() throws Exception {
		// a new start: the settings read again from the file, nobody signed in
		Field instance = SystemConfigDealer.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		// With no detail left over from b, the detail checked below must be set by loginByAuto
		// itself.
		LoginManager.getInstance().setDetail(null);

		assertTrue(LoginUtil.loginByAuto());
		assertEquals("demo", LoginManager.getInstance().getDetail().getUsername());

		Method openSplash = MainFrame.class.getDeclaredMethod("openSplash");
		openSplash.setAccessible(true);
		// openSplash is private and static, so it is reached by reflection and invoked with a null
		// target.
		openSplash.invoke(null);

		assertTrue(shell.isVisible());
		assertEquals(SoftwareEnum.QUAKE.getName(), shell.getText());
		TopComposite top = children(shell, TopComposite.class).get(0);
		// The TopComposite found in the shell must be the same object that is registered as the
		// executor for its class.
		assertEquals(top, BootParamsExecutorsManager.getInstance().getExecutor(TopComposite.class));
		assertEquals(1, children(shell, BottomComposite.class).size());
		assertNotNull(MainFrame.getSocketServer());
		assertEquals(1, display.getSystemTray().getItemCount());
		assertFalse(StartImageUtil.isFirstRun());
		// the sign-on kept for the start after this one
		assertEquals("demo", SSOManager.getInstance().getUsername());
		assertEquals("demo123", SSOManager.getInstance().getPassword());
		assertTrue(SystemExitHandler.openCloseConfirm(shell));
	}

	/**
	 * Builds a left-button MouseUp at the given point and hands it straight to the control's
	 * listeners; no operating-system event is made.
	 */
	private static void mouseUp(Control control, int x, int y) {
		Event event = new Event();
		event.button = 1;
		event.x = x;
		event.y = y;
		control.notifyListeners(SWT.MouseUp, event);
	}

	/**
	 * The point (1, 1) lies inside any control at least two pixels wide and high.
	 */
	private static void click(Control control) {
		mouseUp(control, 1, 1);
	}

	/** Runs the action, answering each message it opens with 确定; gives the messages in order. */
	private static List<String> answering(Runnable action) {
		List<String> texts = new ArrayList<String>();
		// The poller runs on the UI thread, so it fires only while the action itself dispatches
		// events, such as inside a message dialog's modal loop; it checks every 100 ms.
		Runnable poller = new Runnable() {
			public void run() {
				for (Shell dialog : display.getShells()) {
					for (CLabel ok : children(dialog, CLabel.class)) {
						// Only a visible shell holding a CLabel with that text counts as a message
						// to answer.
						if ("确定".equals(ok.getText()) && dialog.isVisible()) {
							for (Label label : children(dialog, Label.class)) {
								// Non-empty label texts are gathered before the click, since
								// clicking may close the dialog and dispose its labels.
								if (!label.getText().isEmpty()) {
									texts.add(label.getText());
								}
							}
							click(ok);
							// One button per shell is enough; the break also stops the loop from
							// going on over a shell that is closing.
							break;
						}
					}
				}
				// Re-arming itself keeps the poller looking for later messages until it is
				// cancelled.
				display.timerExec(100, this);
			}
		};
		display.timerExec(100, poller);
		try {
			action.run();
		} finally {
			// A negative delay cancels the pending timer; finally makes sure it is cancelled even
			// when the action throws, so it cannot fire during later tests.
			display.timerExec(-1, poller);
		}
		return texts;
	}
}
