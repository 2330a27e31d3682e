/*
 * Builds the home page once for every test, in a shared shell. Before that it rewrites the working
 * folder's registry.ini to absolute program paths, starts the server and signs in. Tests that
 * change the page, by refreshing or uninstalling, leave those changes for whichever test runs
 * next. Dialogs are answered through TestSupport.answering, and background work is awaited by
 * pump, which runs the event loop until a condition holds or its time runs out. Private state of
 * the banner is read by reflection.
 */
package com.drametia.quake.ui.composite.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.drametia.quake.TestSupport.answering;
import static com.drametia.quake.TestSupport.children;
import static com.drametia.quake.TestSupport.click;
import static com.drametia.quake.TestSupport.queued;

import com.drametia.quake.TestSupport;
import com.drametia.quake.download.DownLoadNotification;
import com.drametia.quake.download.DownloadManager;
import com.drametia.quake.download.DownloadTask;
import com.drametia.quake.market.model.Software;
import com.drametia.quake.software.CacheManager;
import com.drametia.quake.software.SoftwareWrapper;
import com.drametia.quake.ui.composite.AbbreviateIcon;
import com.drametia.quake.ui.composite.SoftwareAbbreviateIcon;
import com.drametia.quake.ui.composite.SoftwareGridCellEditComposite;
import com.drametia.quake.ui.main.MainFrame;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import quakestub.server.ReplacementServer;

/**
 * The home page as the main window builds it, signed in as the unpaid account demo, in a working
 * folder made from src/main/dist (its registry.ini with the installed programs, its Tools) against
 * the replacement server.
 */
public class IndexPageServerTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static ReplacementServer server;
	/**
	 * The display of MainFrame, so the page's own asyncExec and timer work runs on the loop that
	 * pump drives.
	 */
	private static Display display;
	private static Shell shell;
	/**
	 * Built once in setup; the tests look up their panels inside it with TestSupport.children.
	 */
	private static IndexPageComposite page;

	@BeforeClass
	public static void openThePage() throws Exception {
		Path root = TestSupport.workingFolder(tmp.getRoot()).toPath();
		// The registry's folders are relative to the working folder, which a test cannot change.
		Path registry = root.resolve("registry.ini");
		// Each "=programs/" value becomes absolute: "=programs/MoleEP/" turns into
		// "=<root>/programs/MoleEP/", which is why the power icon's file lies under the temporary
		// folder.
		TestSupport.rewrite(registry, installed -> installed.replace("=programs/", "=" + root + "/programs/"));
		System.setProperty("quake.registry", registry.toString());

		server = TestSupport.start();
		TestSupport.signIn("demo", "demo123");

		display = MainFrame.display;
		shell = new Shell(display);
		// The page is built after the notification is set, and with the same shell as its parent.
		DownloadManager.getInstance().setDownLoadNotification(new DownLoadNotification(shell));
		page = new IndexPageComposite(shell, SWT.NONE);
		shell.setSize(1000, 700);
		shell.open();
	}

	@AfterClass
	public static void close() {
		server.stop();
		System.clearProperty("quake.registry");
	}

	@Test
	public void userPanelShowsTheAccountAndDownloadsAllMemberSoftware() {
		IndexUserInfoComposite user = children(page, IndexUserInfoComposite.class).get(0);
		List<String> texts = texts(user);
		// The account label carries a trailing space, so it is matched as "demo ".
		assertTrue(texts.toString(), texts.contains("demo ") && texts.contains("免费会员"));

		// the tasks are caught where the download manager is handed them
		List<DownloadTask> handed = new ArrayList<DownloadTask>();
		// The finally puts a new DownLoadNotification for the shell back in place, so the tests
		// that follow run with the same kind of notification as setup.
		TestSupport.catchDownloads(handed);
		try {
			answering(shell, "确定", () -> click(link(user, "一键下载所有会员软件")));
		} finally {
			DownloadManager.getInstance().setDownLoadNotification(new DownLoadNotification(shell));
		}
		assertTrue(handed.stream().anyMatch(task -> "清单计价V3.2.0".equals(task.getSimpleFileName())));

		// refresh rebuilds the software panels from the server's list and the registry
		SoftwareAbbreviateIcon before = icon(children(page, IndexMySoftwareComposite.class).get(0), "清单计价");
		for (Label label : children(user, Label.class)) {
			if ("刷新".equals(label.getToolTipText())) {
				click(label);
			}
		}
		assertTrue(before.isDisposed());
		icon(children(page, IndexMySoftwareComposite.class).get(0), "清单计价");
	}

	@Test
	public void bannerRollsThePublishedAdsFromTheServerAndOpensTheClickedOne() throws Exception {
		IndexBannerTransition banner = new IndexBannerTransition();
		// Waits up to 10 seconds for ad3.jpg to be written to indexRollImages and for the third
		// image slot to be filled.
		assertTrue(banner.init(shell, 1));
		File images = new File(tmp.getRoot(), "indexRollImages");
		pump(10000, () -> new File(images, "ad3.jpg").exists() && field(banner, "imgs", Object[].class)[2] != null);

		assertEquals(3, field(banner, "imgs", Object[].class).length);
		assertFalse(new File(images, "ad0.jpg").exists());
		// curImg is read boxed as an Integer and must change within 6 seconds, which shows the
		// banner rolls on by itself.
		int shown = field(banner, "curImg", Integer.class);
		pump(6000, () -> field(banner, "curImg", Integer.class) != shown);
		assertNotEquals(shown, (int) field(banner, "curImg", Integer.class));
		// no browser here: the click must not take the program down
		assertEquals(Arrays.asList("无法打开浏览器"),
				answering(shell, "确定", () -> click(children(banner.getContainerComposiste(), Canvas.class).get(0))));
	}

	@Test
	public void memberSoftwareOffersDownloadAndUninstallsTheInstalledOne() throws Exception {
		IndexMySoftwareComposite mine = children(page, IndexMySoftwareComposite.class).get(0);
		SoftwareAbbreviateIcon installed = icon(mine, "安装计价");
		SoftwareAbbreviateIcon offered = icon(mine, "清单计价");
		assertTrue(installed.isSoftwareInstall());
		assertTrue(offered.isSoftwareNeedInstall());

		// without a download address the click says so, and nothing is queued
		Software software = CacheManager.getSoftwareByGuid("8D5962AD-B4E8-4DA5-87C1-159ED936AB66");
		String url = software.getUrlPath();
		// The Software object comes from the cache, so the address is put back in the finally for
		// the next click and for later tests.
		software.setUrlPath(null);
		try {
			assertEquals(Arrays.asList("清单计价 还未安装，是否立刻下载？", "此软件暂无下载地址"),
					answering(shell, "是", () -> click(offered)));
		} finally {
			software.setUrlPath(url);
		}

		// With the address back, the same click queues the download once the first dialog is
		// answered 是.
		List<String> dialogs = answering(shell, "是", () -> click(offered));

		assertTrue(dialogs.toString(), dialogs.contains("清单计价 还未安装，是否立刻下载？"));
		pump(10000, () -> queued("清单计价V3.2.0"));
		assertTrue(queued("清单计价V3.2.0"));

		// Only the first 卸载 item is fired. Afterwards the registry file has lost the uninstalled
		// program's section key and still has the other key.
		for (MenuItem item : installed.getMenu().getItems()) {
			if ("卸载".equals(item.getText())) {
				item.notifyListeners(SWT.Selection, new Event());
				break;
			}
		}
		String registry = new String(Files.readAllBytes(new File(System.getProperty("quake.registry")).toPath()),
				StandardCharsets.UTF_8);
		assertFalse(registry, registry.contains("FEA69A7C-38A0-42A6-870E-7063424AAEC3"));
		assertTrue(registry, registry.contains("630B5224-DC23-4E10-82DF-BB68810E7CB7"));
		// The installed icon is replaced, and the new icon with the same name offers installation.
		assertTrue(installed.isDisposed());
		assertTrue(icon(mine, "安装计价").isSoftwareNeedInstall());
	}

	@Test
	public void traditionalSoftwareShowsTheInstalledProgramsWithTheirActions() {
		IndexTraditionSoftwareComposite traditional = children(page, IndexTraditionSoftwareComposite.class).get(0);
		SoftwareAbbreviateIcon single = icon(traditional, "单机计价");
		SoftwareAbbreviateIcon power = icon(traditional, "电力计价");

		assertTrue(single.isSoftwareInstall() && power.isSoftwareInstall());
		assertEquals(new File(tmp.getRoot(), "programs/MoleEP/MoleStart.exe"), power.getFileWrapper().getFile());
		List<String> actions = new ArrayList<String>();
		for (MenuItem item : power.getMenu().getItems()) {
			actions.add(item.getText());
		}
		// The empty entry is a menu item with no text, which sits between the 升级/卸载 pair and the
		// 运行/打开文件夹 pair.
		assertEquals("[升级, 卸载, , 运行, 打开文件夹]", actions.toString());
	}

	@Test
	public void newestTabsListTheServersItemsAndAFreeDownloadIsQueued() {
		IndexNewestComposite newest = children(page, IndexNewestComposite.class).get(0);
		List<Grid> grids = children(newest, Grid.class);
		// Four tabs of five rows each. The row named 工程量计算 is searched for, and clicking its
		// download link queues the version-named task.
		assertEquals(4, grids.size());
		for (Grid grid : grids) {
			assertEquals(5, grid.getItemCount());
		}
		GridItem[] softwares = grids.get(0).getItems();
		int row = 0;
		while (!"工程量计算".equals(((Software) softwares[row].getData()).getName())) {
			row++;
		}

		// The cell is taken at the same index as the matched row.
		click(children(grids.get(0), SoftwareGridCellEditComposite.class).get(row).getDownloadLink());

		pump(10000, () -> queued("工程量计算V2.1.2"));
		assertTrue(queued("工程量计算V2.1.2"));
	}

	@Test
	public void toolPanelShowsTheToolsOfTheWorkingFolder() {
		IndexToolComposite tools = children(page, IndexToolComposite.class).get(0);
		List<String> names = new ArrayList<String>();
		// Each tool icon must have an image, and the sorted file names must be exactly the three
		// tools shipped in the working folder.
		for (AbbreviateIcon icon : children(tools, AbbreviateIcon.class)) {
			names.add(icon.getFileWrapper().getFile().getName());
			assertNotNull(icon.getLblIcon().getImage());
		}
		names.sort(null);
		assertEquals("[单位换算.exe, 钢筋重量.exe, 面积计算.exe]", names.toString());
	}

	private static SoftwareAbbreviateIcon icon(Composite panel, String name) {
		for (SoftwareAbbreviateIcon icon : children(panel, SoftwareAbbreviateIcon.class)) {
			// Matches by the registry item's software name and fails with the name when no icon
			// has it.
			if (name.equals(((SoftwareWrapper) icon.getFileWrapper()).getRegistryItem().getSoftwareName())) {
				return icon;
			}
		}
		throw new AssertionError("no icon " + name);
	}

	private static Hyperlink link(Composite parent, String text) {
		for (Hyperlink link : children(parent, Hyperlink.class)) {
			if (text.equals(link.getText())) {
				return link;
			}
		}
		throw new AssertionError("no link " + text);
	}

	/**
	 * Returns either when the condition holds or when time runs out, without failing, so callers
	 * assert afterwards. It sleeps 10 ms only when no event was waiting.
	 */
	private static void pump(long millis, BooleanSupplier until) {
		long end = System.currentTimeMillis() + millis;
		while (!until.getAsBoolean() && System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				sleep();
			}
		}
	}

	/**
	 * Wraps the checked interruption so callers and lambdas need no throws clause.
	 */
	private static void sleep() {
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Reflective errors become AssertionError; a value of another type makes type.cast throw
	 * ClassCastException.
	 */
	private static <T> T field(Object owner, String name, Class<T> type) {
		try {
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return type.cast(field.get(owner));
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static List<String> texts(Composite parent) {
		List<String> texts = new ArrayList<String>();
		for (Label label : children(parent, Label.class)) {
			texts.add(label.getText());
		}
		return texts;
	}
}
