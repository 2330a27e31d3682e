/*
 * Drives command lines through BootParamUtil.parseCmdLine against a real main window and the
 * replacement server. The class set-up copies the working folder and the server data, makes lisi a
 * paid member, signs demo in and builds the main area. Each test then calls parseCmdLine and
 * checks which pages are visible, what was queued, or which dialog texts appeared. The private
 * answering helper closes those dialogs while collecting their texts.
 */
package com.drametia.quake.bootparam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.drametia.quake.TestSupport.children;
import static com.drametia.quake.TestSupport.queued;
import static com.drametia.quake.TestSupport.signIn;

import com.drametia.quake.TestSupport;
import com.drametia.quake.download.DownLoadNotification;
import com.drametia.quake.download.DownloadManager;
import com.drametia.quake.ui.composite.BrandFileInfoComposite;
import com.drametia.quake.ui.composite.MonFileInfoComposite;
import com.drametia.quake.ui.composite.download.DownloadCompletedComposite;
import com.drametia.quake.ui.composite.software.SoftwareAllSoftwareTableComposite;
import com.drametia.quake.ui.composite.software.SoftwareMysoftComposite;
import com.drametia.quake.ui.main.MainFrame;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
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

	/**
	 * A class rule, so the working folder, home and data copy last through every test.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static ReplacementServer server;
	private static Display display;
	private static Shell shell;

	@BeforeClass
	public static void buildTheMainWindow() throws Exception {
		// Sets user.dir before anything reads the program's settings or files.
		TestSupport.workingFolder(tmp.newFolder("run"));
		System.setProperty("user.home", tmp.newFolder("home").getPath());

		File data = tmp.newFolder("data");
		TestSupport.copy(TestSupport.dataDir().toPath(), data.toPath());
		// Changes only the first typeCode 0 that follows lisi's username, which assumes that
		// lisi's typeCode comes after the username in accounts.xml.
		TestSupport.rewrite(data.toPath().resolve("accounts.xml"), xml -> {
			int lisi = xml.indexOf("<username>lisi</username>");
			return xml.substring(0, lisi) + xml.substring(lisi).replaceFirst("<typeCode>0</typeCode>", "<typeCode>3580</typeCode>");
		});

		// startPaid treats an unexpired, non-zero typeCode as paid, so lisi (typeCode 3580) can
		// download and demo cannot.
		server = TestSupport.startPaid(data);
		signIn("demo", "demo123");

		display = MainFrame.display;
		shell = MainFrame.getShell();
		DownloadManager.getInstance().setDownLoadNotification(new DownLoadNotification(shell));
		// createMainArea is private and static, so it is called by reflection with the main shell.
		Method createMainArea = MainFrame.class.getDeclaredMethod("createMainArea", Shell.class);
		createMainArea.setAccessible(true);
		createMainArea.invoke(null, shell);
		// Opening the shell is needed for isVisible to report the pages as shown.
		shell.setSize(1000, 700);
		shell.open();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void qhSwitchesToThePageAndItsTab() {
		// Together with the second call, this shows that the head and its arguments are accepted
		// in either case.
		assertTrue(BootParamUtil.parseCmdLine(new String[] { "-QH", "SOFTWARE", "allsoft" }));
		assertTrue(children(shell, SoftwareAllSoftwareTableComposite.class).get(0).isVisible());
		assertFalse(children(shell, SoftwareMysoftComposite.class).get(0).isVisible());

		assertTrue(BootParamUtil.parseCmdLine(new String[] { "-qh", "download", "DOWNLOADED" }));
		assertTrue(children(shell, DownloadCompletedComposite.class).get(0).isVisible());
		assertFalse(children(shell, SoftwareAllSoftwareTableComposite.class).get(0).isVisible());
	}

	@Test
	public void cxChoosesTheTagsAndSearchesMonAndBrandPrices() {
		assertTrue(BootParamUtil.parseCmdLine(new String[] { "-CX", "XX", "08xm", "报告期", "2026", "全部", "厦门" }));
		MonFileInfoComposite mon = children(shell, MonFileInfoComposite.class).get(0);
		assertTrue(mon.isVisible());
		assertEquals(4, mon.getGridTreeViewer().getGrid().getItemCount());

		assertTrue(BootParamUtil.parseCmdLine(new String[] { "-CX", "PP", "08FJ", "2026", "全部" }));
		BrandFileInfoComposite brand = children(shell, BrandFileInfoComposite.class).get(0);
		assertTrue(brand.isVisible());
		assertEquals(1, brand.getGridTreeViewer().getGrid().getItemCount());
	}

	@Test
	public void xzRefusesTheUnpaidAccountAndQueuesTheFoundFilesOfAPaidOne() throws Exception {
		// The folder does not exist yet, and the paid run is expected to create it.
		String folder = new File(tmp.getRoot(), "prices").getPath();
		String[] cmd = { "-XZ", "V3", "XX", "\"福州2026年11月信息价，没有这个文件\"", folder };

		// demo is unpaid, so the download is refused with a message and nothing is queued.
		assertEquals(Arrays.asList("免费会员没有下载权限"), answering(() -> assertFalse(BootParamUtil.parseCmdLine(cmd))));
		assertFalse(queued("福州2026年11月信息价"));

		signIn("lisi", "ls123456");
		try {
			List<String> shown = answering(() -> assertTrue(BootParamUtil.parseCmdLine(cmd)));
			assertEquals(Arrays.asList("以下【1】个文件不存在，无法下载：\n\n没有这个文件"), shown);
			// Pumps events for up to 10 seconds so that work posted to the UI thread can queue the
			// task, sleeping briefly whenever the queue is idle.
			long end = System.currentTimeMillis() + 10000;
			while (!queued("福州2026年11月信息价") && System.currentTimeMillis() < end) {
				if (!display.readAndDispatch()) {
					Thread.sleep(10);
				}
			}
			assertTrue(queued("福州2026年11月信息价"));
			assertTrue(new File(folder).isDirectory());
		} finally {
			// Signs demo back in even when an assertion fails, so later tests still run as the
			// unpaid account.
			signIn("demo", "demo123");
		}
	}

	@Test
	public void spPlaysTheEpisodeOrNamesTheMissingSerie() {
		List<String> shown = answering(
				() -> assertTrue(BootParamUtil.parseCmdLine(new String[] { "-SP", "清单计价V3入门", "A-3" })));
		// Uses contains, since more dialogs than this one may open while the episode plays.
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

	/**
	 * Runs the action, closing every dialog it opens (with its 确定, else by closing its shell);
	 * gives the dialogs' texts in order.
	 */
	private static List<String> answering(Runnable action) {
		// Unlike TestSupport.answering, every visible dialog is recorded and then dismissed, by
		// its 确定 button or else by closing it.
		List<String> texts = new ArrayList<String>();
		// The action runs on the UI thread, so this timer only fires while a dialog's event loop
		// is dispatching. It re-arms itself every 100 ms.
		Runnable poller = new Runnable() {
			public void run() {
				for (Shell dialog : display.getShells()) {
					// (the download notices are tool windows that close by themselves)
					if (dialog == shell || !dialog.isVisible() || (dialog.getStyle() & SWT.TOOL) != 0) {
						continue;
					}
					// Labels are read before the click, since clicking 确定 may dispose the dialog.
					for (Label label : children(dialog, Label.class)) {
						if (!label.getText().isEmpty()) {
							texts.add(label.getText());
						}
					}
					for (CLabel button : children(dialog, CLabel.class)) {
						if ("确定".equals(button.getText())) {
							Event event = new Event();
							event.button = 1;
							button.notifyListeners(SWT.MouseUp, event);
						}
					}
					// A dialog that has no 确定, or that is still open after the click, is closed
					// directly.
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
			// Cancels the poller even when the action throws, so that no timer carries over into
			// the next test.
			display.timerExec(-1, poller);
		}
		return texts;
	}
}
