package com.drametia.quake.bootparam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drametia.quake.download.DownLoadNotification;
import com.drametia.quake.download.DownloadManager;
import com.drametia.quake.download.DownloadTask;
import com.drametia.quake.login.dialog.LoginManager;
import com.drametia.quake.login.util.LoginUtil;
import com.drametia.quake.ui.composite.BrandFileInfoComposite;
import com.drametia.quake.ui.composite.MonFileInfoComposite;
import com.drametia.quake.ui.composite.download.DownloadCompletedComposite;
import com.drametia.quake.ui.composite.software.SoftwareAllSoftwareTableComposite;
import com.drametia.quake.ui.composite.software.SoftwareMysoftComposite;
import com.drametia.quake.ui.composite.util.SystemConfigDealer;
import com.drametia.quake.ui.ctrl.MainFrameUtil;
import com.drametia.quake.ui.main.MainFrame;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import quakestub.server.ReplacementServer;

/**
 * Command lines through BootParamUtil.parseCmdLine, with the executors the main window registers
 * (its main area built by MainFrame), against the replacement server. The server's data is a
 * copy in which this test alone makes lisi a paid member; demo stays unpaid.
 */
public class BootParamUtilServerTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static ReplacementServer server;
	private static Display display;
	private static Shell shell;

	@BeforeClass
	public static void buildTheMainWindow() throws Exception {
		File top = new File(System.getProperty("user.dir")).getAbsoluteFile();
		while (!new File(top, "stubs/server-data").isDirectory()) {
			top = top.getParentFile();
		}
		Path run = tmp.newFolder("run").toPath();
		copy(new File(top, "001_drametia/src/main/dist").toPath(), run);
		System.setProperty("user.dir", run.toString());
		System.setProperty("user.home", tmp.newFolder("home").getPath());

		Path data = tmp.newFolder("data").toPath();
		try (Stream<Path> files = Files.list(new File(top, "stubs/server-data").toPath())) {
			for (Path from : (Iterable<Path>) files::iterator) {
				if (Files.isDirectory(from)) {
					Files.createSymbolicLink(data.resolve(from.getFileName()), from);
				} else {
					Files.copy(from, data.resolve(from.getFileName()));
				}
			}
		}
		Path accounts = data.resolve("accounts.xml");
		String xml = new String(Files.readAllBytes(accounts), StandardCharsets.UTF_8);
		int lisi = xml.indexOf("<username>lisi</username>");
		xml = xml.substring(0, lisi) + xml.substring(lisi).replaceFirst("<typeCode>0</typeCode>", "<typeCode>3580</typeCode>");
		Files.write(accounts, xml.getBytes(StandardCharsets.UTF_8));

		server = new ReplacementServer(0, data.toFile());
		server.start();
		SystemConfigDealer.getInstance().setProperty(SystemConfigDealer.SERVER, server.getBase());
		MainFrameUtil.initServerRoot();
		signIn("demo", "demo123");

		display = MainFrame.display;
		shell = MainFrame.getShell();
		DownloadManager.getInstance().setDownLoadNotification(new DownLoadNotification(shell));
		Method createMainArea = MainFrame.class.getDeclaredMethod("createMainArea", Shell.class);
		createMainArea.setAccessible(true);
		createMainArea.invoke(null, shell);
		shell.setSize(1000, 700);
		shell.open();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void qhSwitchesToThePageAndItsTab() {
		assertTrue(BootParamUtil.parseCmdLine(new String[] { "-QH", "SOFTWARE", "allsoft" }));
		assertTrue(find(shell, SoftwareAllSoftwareTableComposite.class).get(0).isVisible());
		assertFalse(find(shell, SoftwareMysoftComposite.class).get(0).isVisible());

		assertTrue(BootParamUtil.parseCmdLine(new String[] { "-qh", "download", "DOWNLOADED" }));
		assertTrue(find(shell, DownloadCompletedComposite.class).get(0).isVisible());
		assertFalse(find(shell, SoftwareAllSoftwareTableComposite.class).get(0).isVisible());
	}

	@Test
	public void cxChoosesTheTagsAndSearchesMonAndBrandPrices() {
		assertTrue(BootParamUtil.parseCmdLine(new String[] { "-CX", "XX", "v3", "报告期", "2026", "全部", "厦门" }));
		MonFileInfoComposite mon = find(shell, MonFileInfoComposite.class).get(0);
		assertTrue(mon.isVisible());
		assertEquals(4, mon.getGridTreeViewer().getGrid().getItemCount());

		assertTrue(BootParamUtil.parseCmdLine(new String[] { "-CX", "PP", "08FJ", "2026", "全部" }));
		BrandFileInfoComposite brand = find(shell, BrandFileInfoComposite.class).get(0);
		assertTrue(brand.isVisible());
		assertEquals(1, brand.getGridTreeViewer().getGrid().getItemCount());
	}

	@Test
	public void xzRefusesTheUnpaidAccountAndQueuesTheFoundFilesOfAPaidOne() throws Exception {
		String folder = new File(tmp.getRoot(), "prices").getPath();
		String[] cmd = { "-XZ", "V3", "XX", "\"福州2026年11月信息价，没有这个文件\"", folder };

		assertEquals(Arrays.asList("免费会员没有下载权限"), answering(() -> assertFalse(BootParamUtil.parseCmdLine(cmd))));
		assertFalse(queued("福州2026年11月信息价"));

		signIn("lisi", "ls123456");
		try {
			List<String> shown = answering(() -> assertTrue(BootParamUtil.parseCmdLine(cmd)));
			assertEquals(Arrays.asList("以下【1】个文件不存在，无法下载：\n\n没有这个文件"), shown);
			long end = System.currentTimeMillis() + 10000;
			while (!queued("福州2026年11月信息价") && System.currentTimeMillis() < end) {
				if (!display.readAndDispatch()) {
					Thread.sleep(10);
				}
			}
			assertTrue(queued("福州2026年11月信息价"));
			assertTrue(new File(folder).isDirectory());
		} finally {
			signIn("demo", "demo123");
		}
	}

	@Test
	public void spPlaysTheEpisodeOrNamesTheMissingSerie() {
		List<String> shown = answering(
				() -> assertTrue(BootParamUtil.parseCmdLine(new String[] { "-SP", "清单计价V3入门", "A-3" })));
		assertTrue(shown.toString(), shown.contains("正在观看：第一章 基础操作 - 清单录入"));

		shown = answering(() -> assertFalse(BootParamUtil.parseCmdLine(new String[] { "-SP", "没有的系列", "A-1" })));
		assertEquals(Arrays.asList("播放失败，不存在视频系列名称为\"没有的系列\"的视频"), shown);
	}

	@Test
	public void sjNamesWhyThereIsNoUpdateToRun() {
		List<String> shown = answering(
				() -> assertFalse(BootParamUtil.parseCmdLine(new String[] { "-SJ", "00000000-0000-0000-0000-000000000000" })));
		assertEquals(Arrays.asList("无法获取要更新的软件信息,更新失败。"), shown);

		// 安装计价 is installed (registry.ini of the working folder) and has no update
		shown = answering(
				() -> assertFalse(BootParamUtil.parseCmdLine(new String[] { "-SJ", "FEA69A7C-38A0-42A6-870E-7063424AAEC3" })));
		assertEquals(Arrays.asList("软件未安装,更新失败"), shown);
	}

	@Test
	public void anUnknownHeadAndAFailingHandlerShowTheProgramsMessages() {
		List<String> shown = answering(() -> assertFalse(BootParamUtil.parseCmdLine(new String[] { "-XY", "foo" })));
		assertEquals(Arrays.asList("找不到对应的启动参数类型，启动参数失败！"), shown);

		// the episode is missing: the video handler throws on reading it
		shown = answering(() -> assertFalse(BootParamUtil.parseCmdLine(new String[] { "-SP", "清单计价V3入门" })));
		assertEquals(Arrays.asList("智能操作失败，请手动执行"), shown);
	}

	private static void signIn(String username, String password) {
		LoginManager.getInstance().setPassword(password);
		LoginManager.getInstance().setDetail(LoginUtil.loginMulti(username, password));
	}

	private static boolean queued(String name) {
		List<DownloadTask> tasks = new ArrayList<DownloadTask>(DownloadManager.getInstance().getActivityTasks());
		tasks.addAll(DownloadManager.getInstance().getCompletedTasks());
		for (DownloadTask task : tasks) {
			if (name.equals(task.getSimpleFileName())) {
				return true;
			}
		}
		return false;
	}

	private static void copy(Path from, Path to) throws Exception {
		try (Stream<Path> files = Files.walk(from)) {
			for (Path file : (Iterable<Path>) files::iterator) {
				Path target = to.resolve(from.relativize(file).toString());
				if (Files.isDirectory(file)) {
					Files.createDirectories(target);
				} else {
					Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}

	/**
	 * Runs the action, closing every dialog it opens (with its 确定, else by closing its shell);
	 * gives the dialogs' texts in order.
	 */
	private static List<String> answering(Runnable action) {
		List<String> texts = new ArrayList<String>();
		Runnable poller = new Runnable() {
			public void run() {
				for (Shell dialog : display.getShells()) {
					// (the download notices are tool windows that close by themselves)
					if (dialog == shell || !dialog.isVisible() || (dialog.getStyle() & SWT.TOOL) != 0) {
						continue;
					}
					for (Label label : find(dialog, Label.class)) {
						if (!label.getText().isEmpty()) {
							texts.add(label.getText());
						}
					}
					for (CLabel button : find(dialog, CLabel.class)) {
						if ("确定".equals(button.getText())) {
							Event event = new Event();
							event.button = 1;
							button.notifyListeners(SWT.MouseUp, event);
						}
					}
					if (!dialog.isDisposed() && dialog.isVisible()) {
						dialog.close();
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

	private static <T> List<T> find(Composite parent, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Composite) {
				found.addAll(find((Composite) child, type));
			}
		}
		return found;
	}
}
