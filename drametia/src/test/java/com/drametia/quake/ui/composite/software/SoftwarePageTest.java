/*
 * Drives the software page in a test shell against a ReplacementServer started by
 * TestSupport.start(), with the demo account signed in: the class-filtered and keyword-paged
 * software lists, single and batch downloads, the installed-software list built from an ini file
 * named by the quake.registry property, and the history dialog with its notes page. start() sets
 * the working folder, server, download path, sign-in and download hook once; clear() empties the
 * shared queued list before each test, so every test checks only its own tasks. dialogTexts reads
 * and closes the dialogs an action opens, using a display timer that fires while the action's
 * dialog loop dispatches events.
 */
package com.drametia.quake.ui.composite.software;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.drametia.quake.TestSupport.children;
import static com.drametia.quake.TestSupport.toolItem;

import com.drametia.quake.TestSupport;
import com.drametia.quake.download.DownloadTask;
import com.drametia.quake.login.util.LoginUtil;
import com.drametia.quake.market.model.ResourceType;
import com.drametia.quake.market.model.Software;
import com.drametia.quake.market.model.SoftwareHistory;
import com.drametia.quake.market.model.SoftwareUpdate;
import com.drametia.quake.software.CacheManager;
import com.drametia.quake.ui.composite.SoftwareGridCellEditComposite;
import com.drametia.quake.ui.composite.SoftwareHistoryContainer;
import com.drametia.quake.ui.composite.SoftwareHistoryDialog;
import com.drametia.quake.ui.composite.SoftwareHistoryInfoComposite;
import com.drametia.quake.ui.composite.SoftwareUpdateGridCellEditComposite;
import com.drametia.quake.ui.composite.ctrl.ResourceTypeEnum;
import com.drametia.quake.ui.composite.ctrl.SoftwareDownloadUtil;
import com.drametia.quake.ui.composite.ctrl.SoftwareHistoryDownloadControl;
import com.drametia.quake.ui.composite.util.SystemConfigDealer;
import com.drametia.quake.ui.main.MainFrame;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import quakestub.server.ReplacementServer;

/**
 * The software page against the replacement server (stubs/server-data), signed in as the unpaid
 * demo account, in a working folder made from src/main/dist: the lists and the search of the
 * software table, its downloads, "my software" from the registry stand-in and the history dialog.
 * Download tasks are caught where the download manager is handed them.
 */
public class SoftwarePageTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static ReplacementServer server;
	private static Shell shell;
	private static final List<DownloadTask> queued = new ArrayList<DownloadTask>();

	@BeforeClass
	public static void start() throws Exception {
		// The temporary root itself is the working folder, so the folders and files made later by
		// install() also land under it.
		TestSupport.workingFolder(tmp.getRoot());
		server = TestSupport.start();
		// Download tasks are built against this temporary folder.
		SystemConfigDealer.getInstance().setProperty(SystemConfigDealer.DOWNLOAD_PATH, tmp.newFolder("downloads").getPath());
		TestSupport.signIn("demo", "demo123");
		TestSupport.catchDownloads(queued);
		shell = new Shell(MainFrame.display);
		shell.setSize(1000, 700);
	}

	@AfterClass
	public static void stop() {
		server.stop();
		// install() sets this property, and clearing it keeps the ini file from being read by
		// later classes in the same JVM.
		System.clearProperty("quake.registry");
	}

	@Before
	public void clear() {
		// queued is shared, so emptying it before each test lets taskNames() show only that test's
		// tasks.
		queued.clear();
	}

	@Test
	public void listsByClassPagedWithTheKeyword() {
		SoftwareAllSoftwareTableComposite table = new SoftwareAllSoftwareTableComposite(shell, SWT.NONE);
		assertEquals(Arrays.asList("工程量计算", "清单计价", "安装计价"), names(table));

		ResourceType all = new ResourceType();
		all.setResourceTypeCode(ResourceTypeEnum.SOFTWARE_ALL.getCode());
		// The last two arguments act as page size and page number: 20, 1 returns every match in
		// one page, here the two names that contain 计价.
		List<Software> found = SoftwareDownloadUtil.findSoftwareByTypeNKeywordPage(ResourceTypeEnum.SOFTWARE_MEMBER, all,
				"计价", 20, 1);
		assertEquals(Arrays.asList("清单计价", "安装计价"), Arrays.asList(found.get(0).getName(), found.get(1).getName()));
		assertEquals(2, found.size());
		assertTrue(SoftwareDownloadUtil.findSoftwareByTypeNKeywordPage(ResourceTypeEnum.SOFTWARE_MEMBER, all,
				"没有这个软件", 20, 1).isEmpty());

		// classLink matches the enum constant by identity in the link's data.
		classLink(table, ResourceTypeEnum.SOFTWARE_TRANDITIONAL).notifyListeners(SWT.Selection, new Event());
		assertTrue(names(table).containsAll(Arrays.asList("材料价格管理", "市政计价", "工程监理")));
		for (GridItem item : grid(table).getItems()) {
			assertTrue(((Software) item.getData()).getType().contains("RJCT"));
		}

		// With pages of 2, page 2 of the three listed programs holds only the third, 安装计价.
		List<Software> page2 = SoftwareDownloadUtil.findSoftwareByTypeNKeywordPage(ResourceTypeEnum.SOFTWARE_MEMBER, all, "", 2, 2);
		assertEquals("安装计价", page2.get(0).getName());
		assertEquals(1, page2.size());
		table.dispose();
	}

	@Test
	public void downloadsFreeSoftwareAndRefusesMemberSoftwareWithTheServersMessage() {
		SoftwareAllSoftwareTableComposite table = new SoftwareAllSoftwareTableComposite(shell, SWT.NONE);
		// One cell editor per grid row, in row order, each with its own download link.
		List<SoftwareGridCellEditComposite> cells = children(grid(table), SoftwareGridCellEditComposite.class);

		// one item: 工程量计算 is free, 清单计价 is member software
		assertEquals(Collections.emptyList(), dialogTexts(() -> cells.get(0).getDownloadLink().notifyListeners(SWT.MouseUp, new Event())));
		assertEquals(Arrays.asList("工程量计算V2.1.2"), taskNames());
		queued.clear();
		assertEquals(Arrays.asList("清单计价 为会员软件，请升级会员后下载。"),
				dialogTexts(() -> cells.get(1).getDownloadLink().notifyListeners(SWT.MouseUp, new Event())));
		assertEquals(Collections.emptyList(), taskNames());

		// the checked items: two free traditional ones, then with the member one as well
		classLink(table, ResourceTypeEnum.SOFTWARE_TRANDITIONAL).notifyListeners(SWT.Selection, new Event());
		List<String> freeOnes = Arrays.asList("材料价格管理", "市政计价");
		for (GridItem item : grid(table).getItems()) {
			// Checks exactly the two free programs and unchecks every other row.
			item.setChecked(freeOnes.contains(((Software) item.getData()).getName()));
		}
		ToolItem download = toolItem(table, "下载");
		assertEquals(Collections.emptyList(), dialogTexts(() -> download.notifyListeners(SWT.Selection, new Event())));
		assertEquals(Arrays.asList("材料价格管理V1.4.0", "市政计价V2.0.0"), taskNames());
		queued.clear();
		for (GridItem item : grid(table).getItems()) {
			// Keeps the earlier checks and adds the member program; the whole batch is then
			// refused, and not even the free ones are queued.
			item.setChecked(item.getChecked() || "工程监理".equals(((Software) item.getData()).getName()));
		}
		assertEquals(Arrays.asList("工程监理 为会员软件，请升级会员后下载。"),
				dialogTexts(() -> download.notifyListeners(SWT.Selection, new Event())));
		assertEquals(Collections.emptyList(), taskNames());
		table.dispose();
	}

	@Test
	public void mySoftwareListsTheInstalledSoftwareWithTheServersUpdates() throws Exception {
		// Two installed programs given as guid, display name and version triples.
		install("630B5224-DC23-4E10-82DF-BB68810E7CB7", "单机计价 V3.1.0", "V3.1.0",
				"FEA69A7C-38A0-42A6-870E-7063424AAEC3", "安装计价 V5.0.1", "V5.0.1");
		// Called after install(), so the cache is built while quake.registry points at the new ini
		// file.
		CacheManager.init();
		CLabel tab = new CLabel(shell, SWT.NONE);
		// Starts at 0 so the assertion below shows that the composite wrote the row count into the
		// tab.
		tab.setText("我的软件(0)");

		SoftwareMysoftComposite mysoft = new SoftwareMysoftComposite(shell, tab, SWT.NONE);

		List<String> rows = new ArrayList<String>();
		List<SoftwareUpdateGridCellEditComposite> cells = children(grid(mysoft), SoftwareUpdateGridCellEditComposite.class);
		GridItem[] items = grid(mysoft).getItems();
		for (int i = 0; i < items.length; i++) {
			SoftwareUpdate update = (SoftwareUpdate) items[i].getData();
			rows.add(update.getOldversion() + " -> " + update.getVersion() + " " + cells.get(i).getUpdateLink().getText());
		}
		// A program whose installed version matches the server's shows 最新, while V3.1.0 against
		// the server's V3.1.2 offers 升级.
		assertEquals(Arrays.asList("V5.0.1 -> V5.0.1 最新", "V3.1.0 -> V3.1.2 升级"), rows);
		assertEquals("我的软件(2)", tab.getText());
		mysoft.dispose();
		tab.dispose();
	}

	@Test
	public void historyIsPagedDownloadedAndItsNotesOpenFromHome() throws Exception {
		Software software = SoftwareDownloadUtil.findSoftwareByTypeNKeywordPage(ResourceTypeEnum.SOFTWARE_MEMBER,
				allTypes(), "工程量计算", 20, 1).get(0);
		SoftwareHistoryDialog dialog = new SoftwareHistoryDialog(shell, software, null);
		// Without blocking, open() returns at once and the test goes on on the same thread while
		// the dialog is shown.
		dialog.setBlockOnOpen(false);
		dialog.open();
		SoftwareHistoryInfoComposite info = children(dialog.getShell(), SoftwareHistoryInfoComposite.class).get(0);
		assertEquals(Arrays.asList("V2.1.0", "V2.0.0"), versions(info));

		SoftwareHistoryDownloadControl control = new SoftwareHistoryDownloadControl(info);
		assertEquals(2, control.count(software.getId()));
		Grid grid = info.getGridTreeViewer().getGrid();
		// The listener count is taken before paging, to compare after the rows are rebuilt.
		int listeners = grid.getListeners(SWT.Selection).length;
		// With these arguments the page holds only the second of the two versions, V2.0.0.
		control.searchAllResource(1, 2);
		info.refreshData(null); // as the page bar does after each query
		assertEquals(Arrays.asList("V2.0.0"), versions(info));
		// the two rows' links gave way to one: so did their selection listeners
		assertEquals(listeners - 1, grid.getListeners(SWT.Selection).length);

		info.getGridTreeViewer().getGrid().getItem(0).setChecked(true);
		// The method reference serves as the Runnable action, so any dialog startDownload opens is
		// read and closed.
		assertEquals(Collections.emptyList(), dialogTexts(info::startDownload));
		assertEquals(Arrays.asList("工程量计算V2.0.0"), taskNames());

		SoftwareHistory history = (SoftwareHistory) info.getGridTreeViewer().getGrid().getItem(0).getData();
		children(dialog.getShell(), SoftwareHistoryContainer.class).get(0).updateContainer(history);
		Browser browser = children(dialog.getShell(), Browser.class).get(0);
		Display display = shell.getDisplay();
		long end = System.currentTimeMillis() + 20000;
		// Spins the event loop until the notes page shows its last sentence, or 20 seconds pass,
		// before the URL and text are checked.
		while (!browser.getText().contains("2.0 版本。") && System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		// The notes URL is the server base plus productLSBBNews, the version and the software's
		// guid.
		assertEquals(LoginUtil.getDrametiaUrl() + "productLSBBNews/V2.0.0/" + software.getGuid(), browser.getUrl());
		assertTrue(browser.getText(), browser.getText().contains("工程量计算 V2.0.0"));
		assertTrue(browser.getText().contains("2.0 版本。"));
		dialog.close();
	}

	/** A registry of the programs (guid, display name, version), each in a folder of its own. */
	private static void install(String... programs) throws Exception {
		StringBuilder ini = new StringBuilder();
		// Steps three at a time, so the arguments must come in whole triples; a partial triple
		// ends with ArrayIndexOutOfBoundsException.
		for (int i = 0; i < programs.length; i += 3) {
			File location = tmp.newFolder();
			// Each section holds the display name, version, the install folder with a trailing
			// slash, and an uninstall path inside that folder.
			ini.append("[").append(programs[i]).append("]\nDisplayName=").append(programs[i + 1])
					.append("\nDisplayVersion=").append(programs[i + 2]).append("\nInstallLocation=").append(location)
					.append("/\nUninstallString=").append(location).append("/uninstall\n");
		}
		File registry = tmp.newFile();
		Files.write(registry.toPath(), ini.toString().getBytes(StandardCharsets.UTF_8));
		System.setProperty("quake.registry", registry.getPath());
	}

	private static ResourceType allTypes() {
		ResourceType all = new ResourceType();
		all.setResourceTypeCode(ResourceTypeEnum.SOFTWARE_ALL.getCode());
		return all;
	}

	/** The texts of the dialogs the action opens (each closed at once). */
	private static List<String> dialogTexts(Runnable action) {
		List<String> texts = new ArrayList<String>();
		Display display = shell.getDisplay();
		Runnable closer = new Runnable() {
			public void run() {
				for (Shell open : display.getShells()) {
					// Only shells whose parent is the main frame's shell are read and closed;
					// unlike the service page's helper there is no deadline, and each dialog is
					// closed on the first poll.
					if (open != shell && open != MainFrame.getShell() && open.isVisible() && open.getParent() == MainFrame.getShell()) {
						for (Label label : children(open, Label.class)) {
							if (!label.getText().isEmpty()) {
								texts.add(label.getText());
							}
						}
						open.close();
					}
				}
				// Re-arms every 100 ms until the timerExec(-1) call after the action cancels it.
				display.timerExec(100, this);
			}
		};
		display.timerExec(100, closer);
		action.run();
		display.timerExec(-1, closer);
		return texts;
	}

	private static List<String> taskNames() {
		List<String> names = new ArrayList<String>();
		for (DownloadTask task : queued) {
			names.add(task.getSimpleFileName());
		}
		return names;
	}

	private static List<String> names(SoftwareAllSoftwareTableComposite table) {
		List<String> names = new ArrayList<String>();
		for (GridItem item : grid(table).getItems()) {
			names.add(((Software) item.getData()).getName());
		}
		return names;
	}

	private static List<String> versions(SoftwareHistoryInfoComposite info) {
		List<String> versions = new ArrayList<String>();
		for (GridItem item : info.getGridTreeViewer().getGrid().getItems()) {
			versions.add(((SoftwareHistory) item.getData()).getVersion());
		}
		return versions;
	}

	private static Grid grid(Composite page) {
		return children(page, Grid.class).get(0);
	}

	private static Link classLink(Composite page, ResourceTypeEnum softClass) {
		for (Link link : children(page, Link.class)) {
			// Matched by identity against the enum constant stored as the link's data.
			if (link.getData() == softClass) {
				return link;
			}
		}
		throw new AssertionError(softClass);
	}
}
