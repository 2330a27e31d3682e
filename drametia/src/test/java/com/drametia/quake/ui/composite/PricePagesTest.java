/*
 * Drives the price page composites in one shared shell against a server started by TestSupport,
 * with a registry file that names a temporary v3 folder as the software's install location and
 * downloads set to a temporary folder. Setup runs in a fixed order: working folder, registry
 * property, server, download path, sign-in, then a download notification that accepts every task,
 * so downloads start with no confirmation. Tests seed search tags by writing properties files
 * before a page is built. They drive widgets by setting their state and firing the listeners a
 * real event would, and they read grid rows back through their data objects. Dialog texts are
 * collected by a timer that closes each dialog an action opens, and downloads are awaited by
 * pumping the display until the file appears.
 */
package com.drametia.quake.ui.composite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.drametia.quake.TestSupport.children;
import static com.drametia.quake.TestSupport.toolItem;

import com.drametia.quake.TestSupport;
import com.drametia.quake.download.DownloadManager;
import com.drametia.quake.download.DownloadTask;
import com.drametia.quake.download.IDownLoadNotification;
import com.drametia.quake.market.model.DownloadResource;
import com.drametia.quake.market.model.MonFile;
import com.drametia.quake.market.model.brand.BrandPrice;
import com.drametia.quake.ui.composite.price.PriceInfoComposite;
import com.drametia.quake.ui.composite.util.SystemConfigDealer;
import com.drametia.quake.ui.frames.ColorLink;
import com.drametia.quake.ui.frames.TabLabel;
import com.drametia.quake.ui.main.MainFrame;
import com.drametia.ui.common.widget.HPageBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import quakestub.server.ReplacementServer;

/**
 * The tabs of the price page against the replacement server (stubs/server-data), signed in as the
 * unpaid demo account, with the member pricing software (V3) in the registry stand-in: mon and
 * brand files by their tags, kept in config/*Search.properties, downloaded into the software's
 * folder or answered with the upgrade dialog; the brand price search; the brand league page.
 */
public class PricePagesTest {

	/**
	 * A class rule, so the folder exists during the static setup and lasts across all tests; it is
	 * the working folder that config files and downloads resolve against.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Started once in start and stopped in stop, so every test talks to the same server and
	 * signed-in session.
	 */
	private static ReplacementServer server;
	/**
	 * One shell shared by all tests; each test disposes its page at the end so the next page
	 * starts alone in the FillLayout.
	 */
	private static Shell shell;
	/**
	 * The folder the registry file gives as InstallLocation; the tests expect downloaded mon files
	 * under v3/报告期 and brand files under v3/品牌价.
	 */
	private static File v3;

	@BeforeClass
	public static void start() throws Exception {
		TestSupport.workingFolder(tmp.getRoot());
		v3 = tmp.newFolder("v3");
		File registry = tmp.newFile("v3registry.ini");
		// One registry section whose InstallLocation is the v3 path with a trailing slash
		// appended, so file paths built from it get a separator before the subfolder.
		Files.write(registry.toPath(), ("[630B5224-DC23-4E10-82DF-BB68810E7CB7]\nDisplayName=单机计价 V3.1.0\n"
				+ "DisplayVersion=V3.1.0\nInstallLocation=" + v3 + "/\nUninstallString=" + v3 + "/uninstall\n")
				.getBytes(StandardCharsets.UTF_8));
		// Cleared again in stop, so later test classes in the same JVM don't read this registry
		// file.
		System.setProperty("quake.registry", registry.getPath());
		server = TestSupport.start();
		// Downloads without a software folder of their own go under this temporary folder, not a
		// real user folder.
		SystemConfigDealer.getInstance().setProperty(SystemConfigDealer.DOWNLOAD_PATH, tmp.newFolder("downloads").getPath());
		TestSupport.signIn("demo", "demo123");
		// Accepts each batch by returning true from beforeAddTaskNotification and ignores every
		// other event, so adding download tasks never waits on a dialog.
		DownloadManager.getInstance().setDownLoadNotification(new IDownLoadNotification() {
			public boolean beforeAddTaskNotification(List<DownloadTask> tasks) {
				return true;
			}
			public void downLoadFinishNotification(DownloadTask task) {}
			public void downLoadErrorNotification(DownloadTask task) {}
			public void successAddTaskNotification(List<DownloadTask> tasks) {}
			public void enterDownLoadEvent(String tip) {}
			public void leaveDownLoadEvent() {}
		});
		// A fixed 1000 by 700 size gives the pages real bounds, which the hover check in the brand
		// price search test needs.
		shell = new Shell(MainFrame.display);
		shell.setSize(1000, 700);
		shell.setLayout(new FillLayout());
	}

	@AfterClass
	public static void stop() {
		server.stop();
		System.clearProperty("quake.registry");
	}

	@Test
	public void monFilesFollowTheKeptTagsAndAFreeOneDownloadsIntoTheSoftwaresFolder() throws Exception {
		// The page is built after this, so it starts filtered by year 2026, every month and city
		// 厦门, which gives the four 厦门 rows newest first.
		keep("config/MonSearch.properties", "YEAR", "2026", "MONTH", "全部", "CITY", "厦门");
		MonFileInfoComposite page = new MonFileInfoComposite(shell, SWT.NONE);
		Grid grid = children(page, Grid.class).get(0);
		assertEquals(Arrays.asList("厦门2026年11月信息价", "厦门2026年10月信息价", "厦门2026年9月信息价", "厦门2026年8月信息价"),
				names(grid));
		// The city combo is the first combo that lists 莆田.
		Combo city = comboWith(page, "莆田");
		choose(city, "福州");
		assertEquals(Arrays.asList("福州2026年11月信息价", "福州2026年10月信息价"), names(grid));
		choose(city, "莆田");
		// 莆田 has no files, so the grid empties. saveConfig then stores the city as it now stands.
		assertEquals(Collections.emptyList(), names(grid));
		page.saveConfig();
		assertEquals("莆田", kept("config/MonSearch.properties").getProperty("CITY"));

		choose(city, "厦门");
		// Ticks only the 9月 and 10月 rows. Rows are matched by name, so the order of the grid does
		// not matter here.
		for (GridItem item : grid.getItems()) {
			String name = ((MonFile) item.getData()).getName();
			item.setChecked(name.equals("厦门2026年9月信息价") || name.equals("厦门2026年10月信息价"));
		}
		// A single click on the 下载 tool item yields both results checked below: the upgrade notice
		// comes first, and the 9月 file still arrives in the software's 报告期 folder.
		List<String> dialogs = dialogTexts(() -> toolItem(page, "下载").notifyListeners(SWT.Selection, new Event()));
		assertTrue(dialogs.toString(), dialogs.get(0).startsWith("您选择的信息价中，有部分需要您需要升级会员后才可以下载。"));
		File zhj = new File(v3, "报告期/厦门2026年9月信息价.zhj");
		waitFor(zhj);
		// After 厦门 is chosen again the rows run 11, 10, 9, 8, so row 2 is the 9月 file; its full
		// size on disk shows the download completed.
		assertEquals(((DownloadResource) grid.getItem(2).getData()).getSize(), zhj.length());

		// Choosing another city and then 厦门 again rebuilds the rows, so isDownloaded reflects the
		// file now present.
		choose(city, "福州");
		choose(city, "厦门");
		assertTrue(((MonFile) grid.getItem(2).getData()).isDownloaded());
		Button tick = null;
		for (Button button : children(page, Button.class)) {
			if ("不显示已经下载过的信息价".equals(button.getText())) {
				tick = button;
			}
		}
		// setSelection alone does not fire the listener, so the Selection event is sent by hand.
		// The grid then drops the 9月 row.
		tick.setSelection(true);
		tick.notifyListeners(SWT.Selection, new Event());
		assertEquals(Arrays.asList("厦门2026年11月信息价", "厦门2026年10月信息价", "厦门2026年8月信息价"), names(grid));
		page.dispose();
	}

	@Test
	public void brandFilesFollowTheTagsAndTheRowLinkDownloadsOrOffersTheUpgrade() throws Exception {
		// With no CITY key, the list mixes 福州 and 厦门 files for every month of 2026.
		keep("config/BrandSearch.properties", "YEAR", "2026", "MONTH", "全部");
		BrandFileInfoComposite page = new BrandFileInfoComposite(shell, SWT.NONE);
		Grid grid = children(page, Grid.class).get(0);
		assertEquals(Arrays.asList("福州2026年11月品牌价", "厦门2026年11月品牌价", "福州2026年10月品牌价", "厦门2026年10月品牌价",
				"厦门2026年9月品牌价"), names(grid));
		// The month combo is the first combo that lists 12月. No file exists for 12月, so the grid
		// empties until 全部 is chosen again.
		Combo month = comboWith(page, "12月");
		choose(month, "12月");
		assertEquals(Collections.emptyList(), names(grid));
		choose(month, "全部");

		List<PriceInfoCellEditComposite> cells = children(grid, PriceInfoCellEditComposite.class);
		// Cell 3 is expected to download straight away with no dialog, and its file appears as
		// 厦门2026年10月品牌价.ppj in the software's 品牌价 folder.
		assertEquals(Collections.emptyList(),
				dialogTexts(() -> cells.get(3).getDownloadBtn().notifyListeners(SWT.MouseUp, new Event())));
		waitFor(new File(v3, "品牌价/厦门2026年10月品牌价.ppj"));
		// Cell 1 answers with the upgrade notice instead, and the folder still holds only the one
		// file from cell 3.
		List<String> dialogs = dialogTexts(() -> cells.get(1).getDownloadBtn().notifyListeners(SWT.MouseUp, new Event()));
		assertTrue(dialogs.toString(), dialogs.get(0).startsWith("您需要升级会员才可以下载所选择的品牌价。"));
		assertTrue(new File(v3, "品牌价").list().length == 1);
		page.dispose();
	}

	@Test
	public void zhFilesRowLinkOffersTheUpgradeToAFreeAccount() {
		ZHFileInfoComposite page = new ZHFileInfoComposite(shell, SWT.NONE);
		List<PriceInfoCellEditComposite> cells = children(children(page, Grid.class).get(0), PriceInfoCellEditComposite.class);
		// The free account gets exactly one dialog, and no download task becomes active.
		List<String> dialogs = dialogTexts(() -> cells.get(0).getDownloadBtn().notifyListeners(SWT.MouseUp, new Event()));
		assertEquals(dialogs.toString(), 1, dialogs.size());
		assertEquals(Collections.emptyList(), DownloadManager.getInstance().getActivityTasks());
		page.dispose();
	}

	@Test
	public void brandPriceSearchSendsItsFieldsAndPagesTheAnswerWithTheSuppliersTip() {
		BrandPriceSearchComposite page = new BrandPriceSearchComposite(shell, SWT.NONE);
		// The search fields are filled in next: the year combo, field 0 with a material and field
		// 3 with a trade mark.
		shell.layout(true, true);
		Grid grid = children(page, Grid.class).get(0);
		choose(comboWith(page, "2026"), "2026");
		List<Text> fields = children(page, Text.class);
		fields.get(0).setText("钢筋");
		fields.get(3).setText("三钢");
		// Enter in field 0 starts the search, and the server answers with the two rows for October
		// and November.
		enter(fields.get(0));
		assertEquals(Arrays.asList("HRB400 钢筋 Φ12 2026年10月", "HRB400 钢筋 Φ12 2026年11月"), prices(grid));
		GridItem row = grid.getItem(0);
		// Bit-tests the style of the first row's font for SWT.BOLD.
		assertTrue((row.getFont(0).getFontData()[0].getStyle() & SWT.BOLD) != 0);
		// the row under the mouse is found on the shown grid only
		shell.open();
		while (shell.getDisplay().readAndDispatch()) {
		}
		Rectangle bounds = row.getBounds(0);
		// Hovers 5 pixels into the first cell, halfway down the row.
		Event hover = new Event();
		hover.x = bounds.x + 5;
		hover.y = bounds.y + bounds.height / 2;
		grid.notifyListeners(SWT.MouseHover, hover);
		Shell tip = null;
		// The tip is the visible shell with the SWT.TOOL style; its first ColorLink shows the
		// supplier address built from the server base.
		for (Shell open : shell.getShells()) {
			if ((open.getStyle() & SWT.TOOL) != 0 && open.isVisible()) {
				tip = open;
			}
		}
		assertEquals(server.getBase() + "/supplier/GYS003", children(tip, ColorLink.class).get(0).getText());
		tip.dispose();

		fields.get(1).setText("xyz");
		// A material with no match gives the 没有符合条件的记录 dialog and clears the grid.
		assertEquals(Arrays.asList("没有符合条件的记录"), dialogTexts(() -> enter(fields.get(1))));
		assertEquals(Collections.emptyList(), prices(grid));
		// The 重置 CLabel reacts to MouseUp, and it empties the first five text fields.
		for (CLabel button : children(page, CLabel.class)) {
			if ("重置".equals(button.getText())) {
				button.notifyListeners(SWT.MouseUp, new Event());
			}
		}
		for (Text field : fields.subList(0, 5)) {
			assertEquals("", field.getText());
		}

		HPageBar bar = children(page, HPageBar.class).get(0);
		// the page field takes digits only, also once the page bar's listeners are renewed
		Event letter = new Event();
		letter.character = 'a';
		letter.doit = true;
		children(bar, Text.class).get(0).notifyListeners(SWT.KeyDown, letter);
		assertFalse(letter.doit);
		// Field 0 is empty after the reset, so Enter searches broadly and fills a page of 10 rows.
		enter(fields.get(0));
		assertEquals(10, prices(grid).size());
		// At 5 rows a page, 10 results make 2 pages.
		choose(children(bar, Combo.class).get(0), "5");
		assertEquals(5, prices(grid).size());
		assertEquals(2, bar.getTotalPage());
		// Toolbar item 3 is taken as the last-page button. It moves to page 2, whose fifth row
		// (index 4) is the November price.
		ToolItem last = children(bar, ToolBar.class).get(0).getItems()[3];
		last.notifyListeners(SWT.Selection, new Event());
		assertEquals(2, bar.getCurrentPage());
		assertEquals("HRB400 钢筋 Φ12 2026年11月", prices(grid).get(4));
		page.dispose();
	}

	@Test
	public void brandLeagueTabShowsTheLeaguesPage() {
		PriceInfoComposite page = new PriceInfoComposite(shell, SWT.NONE);
		for (TabLabel tab : children(page, TabLabel.class)) {
			if ("品牌联盟".equals(tab.getText())) {
				// The tab reacts to MouseUp. Once clicked, the league composite becomes the
				// StackLayout's top control.
				tab.notifyListeners(SWT.MouseUp, new Event());
			}
		}
		BrandLeagueComposite league = children(page, BrandLeagueComposite.class).get(0);
		assertEquals(league, ((StackLayout) league.getParent().getLayout()).topControl);
		Browser browser = children(league, Browser.class).get(0);
		Display display = shell.getDisplay();
		// Polls for up to 20 seconds while running the event loop, because the script returns null
		// until the page has built its first iframe.
		long end = System.currentTimeMillis() + 20000;
		Object src = null;
		while (src == null && System.currentTimeMillis() < end) {
			src = browser.evaluate("var f = document.getElementsByTagName('iframe')[0]; return f ? f.src : null;");
			if (src == null && !display.readAndDispatch()) {
				display.sleep();
			}
		}
		assertEquals("http://www.union-portal.example/union/union_", src);
		page.dispose();
	}

	/**
	 * pairs alternate key and value, so an odd count throws at pairs[i + 1]; the file is
	 * overwritten, with no comment line.
	 */
	private static void keep(String path, String... pairs) throws Exception {
		Properties properties = new Properties();
		for (int i = 0; i < pairs.length; i += 2) {
			properties.setProperty(pairs[i], pairs[i + 1]);
		}
		try (OutputStream out = new FileOutputStream(new File(tmp.getRoot(), path))) {
			properties.store(out, null);
		}
	}

	/**
	 * Reads back the file that the page's saveConfig wrote under the working folder.
	 */
	private static Properties kept(String path) throws Exception {
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(new File(tmp.getRoot(), path))) {
			properties.load(in);
		}
		return properties;
	}

	/** Waits (the display running) until the download manager has finished the file. */
	private static void waitFor(File file) throws InterruptedException {
		// Gives the download up to 30 seconds; each pass drains pending UI events and then sleeps
		// 50 ms, and the final assert fails with the file's path.
		Display display = shell.getDisplay();
		long end = System.currentTimeMillis() + 30000;
		while (!file.isFile() && System.currentTimeMillis() < end) {
			DownloadManager.getInstance().getActivityTasks();
			while (display.readAndDispatch()) {
			}
			Thread.sleep(50);
		}
		assertTrue(file + " not downloaded", file.isFile());
	}

	/**
	 * A programmatic select fires no event, so Selection is sent afterwards, as a user's choice
	 * would send it.
	 */
	private static void choose(Combo combo, String text) {
		combo.select(combo.indexOf(text));
		combo.notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * Only the character is set, so handlers that check event.character for SWT.CR see Enter.
	 */
	private static void enter(Text text) {
		Event event = new Event();
		event.character = SWT.CR;
		text.notifyListeners(SWT.KeyDown, event);
	}

	/**
	 * Picks a combo by one of its entries rather than by position, and fails with that entry's
	 * text when no combo holds it.
	 */
	private static Combo comboWith(Composite page, String item) {
		for (Combo combo : children(page, Combo.class)) {
			if (combo.indexOf(item) >= 0) {
				return combo;
			}
		}
		throw new AssertionError(item);
	}

	/**
	 * Each row's data is cast to DownloadResource, so this serves both the mon and the brand grid.
	 */
	private static List<String> names(Grid grid) {
		List<String> names = new ArrayList<String>();
		for (GridItem item : grid.getItems()) {
			names.add(((DownloadResource) item.getData()).getName());
		}
		return names;
	}

	/**
	 * Builds "material spec date" strings from each row's BrandPrice, such as "HRB400 钢筋 Φ12
	 * 2026年10月".
	 */
	private static List<String> prices(Grid grid) {
		List<String> prices = new ArrayList<String>();
		for (GridItem item : grid.getItems()) {
			BrandPrice price = (BrandPrice) item.getData();
			prices.add(price.getMateName() + " " + price.getSpec() + " " + price.getDate());
		}
		return prices;
	}

	/** The texts of the dialogs the action opens (each closed at once). */
	private static List<String> dialogTexts(Runnable action) {
		List<String> texts = new ArrayList<String>();
		Display display = shell.getDisplay();
		// Runs on the display thread every 100 ms while the action blocks in a dialog's loop. Each
		// visible shell that is neither the test shell nor a tool tip gives up its non-empty label
		// texts and is closed, and the runnable then schedules itself again.
		Runnable closer = new Runnable() {
			public void run() {
				for (Shell open : display.getShells()) {
					if (open != shell && open.isVisible() && (open.getStyle() & SWT.TOOL) == 0) {
						for (Label label : children(open, Label.class)) {
							if (!label.getText().isEmpty()) {
								texts.add(label.getText());
							}
						}
						open.close();
					}
				}
				display.timerExec(100, this);
			}
		};
		display.timerExec(100, closer);
		action.run();
		// A timer time of -1 cancels the pending run, so the closer stops once the action returns;
		// an action that opens no dialog yields an empty list.
		display.timerExec(-1, closer);
		return texts;
	}
}
