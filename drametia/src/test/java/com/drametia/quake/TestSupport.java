package com.drametia.quake;

import com.drametia.quake.download.DownloadManager;
import com.drametia.quake.download.DownloadTask;
import com.drametia.quake.download.IDownLoadNotification;
import com.drametia.quake.login.dialog.LoginManager;
import com.drametia.quake.login.util.LoginUtil;
import com.drametia.quake.ui.composite.util.SystemConfigDealer;
import com.drametia.quake.ui.ctrl.MainFrameUtil;
import com.drametia.quake.ui.main.MainFrame;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;
import java.util.stream.Stream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import quakestub.server.ReplacementServer;

/**
 * The set-up the tests share: the replacement server of stubs/ with its shipped data (or a copy),
 * a working folder made from src/main/dist, the signed-in account, and the controls of a page.
 */
public final class TestSupport {

	/** The checkout (holding stubs/server-data), looked for from the working folder upwards. */
	private static final File TOP = top();

	private TestSupport() {
	}

	private static File top() {
		for (File dir = new File(System.getProperty("user.dir")).getAbsoluteFile(); dir != null; dir = dir
				.getParentFile()) {
			if (new File(dir, "stubs/server-data").isDirectory()) {
				return dir;
			}
		}
		throw new IllegalStateException("stubs/server-data not found above " + System.getProperty("user.dir"));
	}

	/** stubs/server-data, the replacement server's shipped data. */
	public static File dataDir() {
		return new File(TOP, "stubs/server-data");
	}

	/** drametia/src/main/dist, the program's working folder as shipped. */
	public static File dist() {
		return new File(TOP, "drametia/src/main/dist");
	}

	/** Starts the replacement server with its shipped data; see {@link #start(File)}. */
	public static ReplacementServer start() throws Exception {
		return start(dataDir());
	}

	/**
	 * Starts the replacement server on a free port with the data and points the program at it:
	 * RestServiceFactory takes SERVER from the settings once, when it is loaded, so the setting is
	 * made before anything touches it.
	 */
	public static ReplacementServer start(File data) throws Exception {
		return start(new ReplacementServer(0, data));
	}

	/**
	 * As {@link #start(File)}, with the billing of a paid service, for tests only: an account with an
	 * unexpired membership other than the free one (type code 0) is a paid member.
	 */
	public static ReplacementServer startPaid(File data) throws Exception {
		return start(new ReplacementServer(0, data) {
			@Override
			protected boolean paid(Element account) {
				NodeList users = account == null ? null : account.getElementsByTagName("users");
				for (int i = 0; users != null && i < users.getLength(); i++) {
					Element user = (Element) users.item(i);
					if (!"0".equals(text(user, "typeCode")) && !"true".equals(text(user, "expired"))) {
						return true;
					}
				}
				return false;
			}
		});
	}

	private static String text(Element element, String name) {
		NodeList nodes = element.getElementsByTagName(name);
		return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent().trim();
	}

	private static ReplacementServer start(ReplacementServer server) throws Exception {
		server.start();
		SystemConfigDealer.getInstance().setProperty(SystemConfigDealer.SERVER, server.getBase());
		MainFrameUtil.initServerRoot();
		return server;
	}

	/** Makes the folder the program's working folder, a copy of src/main/dist. */
	public static File workingFolder(File folder) throws Exception {
		copy(dist().toPath(), folder.toPath());
		System.setProperty("user.dir", folder.getPath());
		return folder;
	}

	/** Copies the folder tree into to (which may exist), replacing files of the same names. */
	public static void copy(Path from, Path to) throws Exception {
		try (Stream<Path> paths = Files.walk(from)) {
			for (Path path : (Iterable<Path>) paths::iterator) {
				Path target = to.resolve(from.relativize(path).toString());
				if (Files.isDirectory(path)) {
					Files.createDirectories(target);
				} else {
					Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}

	/** Changes the text of a UTF-8 file. */
	public static void rewrite(Path file, UnaryOperator<String> change) throws Exception {
		String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
		Files.write(file, change.apply(text).getBytes(StandardCharsets.UTF_8));
	}

	/** Signs the account in on the server as the program does: its password and its login detail. */
	public static void signIn(String username, String password) {
		LoginManager.getInstance().setPassword(password);
		LoginManager.getInstance().setDetail(LoginUtil.loginMulti(username, password));
	}

	/** Download tasks go into the list where the download manager is handed them (and no further). */
	public static void catchDownloads(List<DownloadTask> queued) {
		DownloadManager.getInstance().setDownLoadNotification(new IDownLoadNotification() {
			public boolean beforeAddTaskNotification(List<DownloadTask> tasks) {
				queued.addAll(tasks);
				return false;
			}
			public void downLoadFinishNotification(DownloadTask task) {}
			public void downLoadErrorNotification(DownloadTask task) {}
			public void successAddTaskNotification(List<DownloadTask> tasks) {}
			public void enterDownLoadEvent(String tip) {}
			public void leaveDownLoadEvent() {}
		});
	}

	/** Whether the download manager has a task (running or done) of that name. */
	public static boolean queued(String name) {
		List<DownloadTask> tasks = new ArrayList<DownloadTask>(DownloadManager.getInstance().getActivityTasks());
		tasks.addAll(DownloadManager.getInstance().getCompletedTasks());
		for (DownloadTask task : tasks) {
			if (name.equals(task.getSimpleFileName())) {
				return true;
			}
		}
		return false;
	}

	/** The controls of the type under the parent, in creation order (depth first). */
	public static <T> List<T> children(Composite parent, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Composite) {
				found.addAll(children((Composite) child, type));
			}
		}
		return found;
	}

	/** The tool item of that text in the page's tool bars. */
	public static ToolItem toolItem(Composite page, String text) {
		for (ToolBar bar : children(page, ToolBar.class)) {
			for (ToolItem item : bar.getItems()) {
				if (text.equals(item.getText())) {
					return item;
				}
			}
		}
		throw new AssertionError(text);
	}

	/** Clicks the control as the mouse does (button 1 released on it). */
	public static void click(Control control) {
		Event event = new Event();
		event.button = 1;
		control.notifyListeners(SWT.MouseUp, event);
	}

	/**
	 * Runs the action, answering each dialog it opens with the button of that text (or, without
	 * one, 确定); gives the dialogs' texts in order. The test's own shell (may be null) and the main
	 * window are no dialogs.
	 */
	public static List<String> answering(Shell own, String answer, Runnable action) {
		Display display = MainFrame.display;
		List<String> texts = new ArrayList<String>();
		Runnable poller = new Runnable() {
			public void run() {
				for (Shell dialog : display.getShells()) {
					if (dialog == own || dialog == MainFrame.getShell() || !dialog.isVisible()) {
						continue;
					}
					List<CLabel> buttons = children(dialog, CLabel.class);
					for (String text : new String[] { answer, "确定" }) {
						for (CLabel button : buttons) {
							if (text.equals(button.getText())) {
								for (Label label : children(dialog, Label.class)) {
									if (!label.getText().isEmpty()) {
										texts.add(label.getText());
									}
								}
								click(button);
								display.timerExec(100, this);
								return;
							}
						}
					}
				}
				display.timerExec(100, this);
			}
		};
		display.timerExec(100, poller);
		try {
			action.run();
		} finally {
			display.timerExec(-1, poller);
		}
		return texts;
	}
}
