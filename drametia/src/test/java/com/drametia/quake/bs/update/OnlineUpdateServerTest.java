/*
 * Checks how the program finds updates for installed software on the replacement server, through
 * SoftwareUpdateBS, OnlineUpdateUtil and OnlineUpdateManager. Before any test runs, the class
 * copies the shipped working folder into a temporary folder and starts the server. install writes
 * a registry file of two sections and names it in the quake.registry system property, which the
 * update code then reads to learn the installed versions. The first test follows its update as far
 * as the updater script, copied from the stubs folder. It then reads the log that script leaves
 * beside it to see which patches it was asked to install, and in what order.
 */
package com.drametia.quake.bs.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drametia.quake.TestSupport;
import com.drametia.quake.market.model.SoftwareUpdate;
import com.drametia.quake.ui.composite.util.SystemConfigDealer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import quakestub.server.ReplacementServer;

/**
 * The updates of the installed software, as SoftwareUpdateBS and OnlineUpdateUtil find them on the
 * replacement server (stubs/server-data: 单机计价 V3.1.2 with the patches V3.1.1 and V3.1.2) for
 * the version the registry stand-in gives, on to the start of the updater.
 */
public class OnlineUpdateServerTest {

	/**
	 * Key of the first section install writes; an update found for that program must carry it as
	 * its guid.
	 */
	private static final String GUID = "630B5224-DC23-4E10-82DF-BB68810E7CB7";

	private static ReplacementServer server;

	/**
	 * One folder for the whole class, used as the working folder; the per-test folder below holds
	 * the registry file and downloads and goes after each test.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void startServer() throws Exception {
		// the working folder's skin, which the install question is drawn with
		TestSupport.workingFolder(tmp.getRoot());
		server = TestSupport.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
		// Cleared only once, after all tests, so between tests the property still names the last
		// file install wrote.
		System.clearProperty("quake.registry");
	}

	/** Installs 单机计价 at the version, and 工程量计算 V2.1.0 (which has no online update). */
	private void install(String version) throws Exception {
		// newFile makes a fresh empty file in the per-test folder on each call, so two installs in
		// one test would not share a file.
		File registry = folder.newFile();
		// Both sections get the same install location, the test folder with a trailing slash, and
		// an uninstall path under it.
		String at = "\nInstallLocation=" + folder.getRoot() + "/\nUninstallString=" + folder.getRoot() + "/uninstall\n";
		// With install("V3.1.0") the first section reads [GUID], DisplayName=单机计价 V3.1.0,
		// DisplayVersion=V3.1.0, then the two location lines; the second section repeats this for
		// V2.1.0 under its own key.
		Files.write(registry.toPath(), ("[" + GUID + "]\nDisplayName=单机计价 " + version + "\nDisplayVersion="
				+ version + at + "[3D6E116E-A685-4C2E-BAC4-9BC9BA5A8BF7]\nDisplayName=工程量计算 V2.1.0\n"
				+ "DisplayVersion=V2.1.0" + at).getBytes(StandardCharsets.UTF_8));
		System.setProperty("quake.registry", registry.getPath());
	}

	@Test
	public void patchesLeadFromTheInstalledVersionToTheServers() throws Exception {
		install("V3.1.0");

		List<SoftwareUpdate> available = OnlineUpdateUtil.getAvailableSoftwareUpdate();

		assertEquals(1, available.size());
		SoftwareUpdate update = available.get(0);
		assertEquals(GUID, update.getGuid());
		assertEquals("V3.1.0", update.getOldversion());
		assertEquals("V3.1.2", update.getVersion());
		// The expected size is the sum of two sizes, one per patch, so the update's size adds up
		// what must be fetched.
		assertEquals(2203 + 2703, update.getSize());
		List<SoftwareUpdate> patches = update.getUpdates();
		assertEquals(2, patches.size());
		assertEquals("V3.1.1", patches.get(0).getVersion());
		// Patches come oldest first, V3.1.1 then V3.1.2, the order in which they lead from V3.1.0
		// to the server's version.
		assertEquals("update/DJJJ_V3.1.2_patch.exe.7z", patches.get(1).getUrlPath());
		// an unpacked patch in the download folder counts as downloaded
		File root = folder.newFolder();
		new File(root, "DJJJ_V3.1.1_patch.exe").createNewFile();
		// The root is passed ending in a separator; only the unpacked exe (no .7z) exists, and it
		// counts for the first patch but not the second.
		assertTrue(SoftwareUpdateBS.isPatchExistInLocal(patches.get(0), root.getPath() + File.separator));
		assertFalse(SoftwareUpdateBS.isPatchExistInLocal(patches.get(1), root.getPath() + File.separator));

		// with both patches downloaded, the update starts the updater (the stand-in of stubs/) once asked
		SystemConfigDealer.getInstance().setProperty(SystemConfigDealer.DOWNLOAD_PATH, folder.newFolder().getPath());
		// The download root is read after DOWNLOAD_PATH is set, so the patches are placed where
		// the update will look for them.
		File downloaded = new File(OnlineUpdateUtil.getDownloadLocalPathRoot());
		downloaded.mkdirs();
		new File(downloaded, "DJJJ_V3.1.1_patch.exe").createNewFile();
		new File(downloaded, "DJJJ_V3.1.2_patch.exe").createNewFile();
		File updater = new File(OnlineUpdateUtil.getUpdateControllerPath());
		Files.copy(new File(TestSupport.dataDir().getParentFile(), "updater/UpdateControl.sh").toPath(), updater.toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		updater.setExecutable(true);
		File log = new File(updater.getParentFile(), "UpdateControl.log");
		// Deleting any earlier log makes the wait below see only what this run writes.
		log.delete();

		// No own shell is given, so any visible dialog other than the main window is answered:
		// with the button 是 if it has one, otherwise 确定.
		TestSupport.answering(null, "是", () -> OnlineUpdateUtil.downloadUpdatePackages(update));

		String asked = "";
		long end = System.currentTimeMillis() + 10000;
		// Rereads the log every 50 ms, for at most 10 seconds, until the second patch's line has
		// appeared.
		while (!asked.contains("DJJJ_V3.1.2_patch.exe\n") && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			asked = log.exists() ? new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8) : "";
		}
		// (?s) lets .* cross lines; the log must end with exactly two install lines, V3.1.1 before
		// V3.1.2, each path being any run of non-space characters.
		assertTrue(asked, asked.matches("(?s).*\ninstall \\S*/DJJJ_V3\\.1\\.1_patch\\.exe\ninstall \\S*/DJJJ_V3\\.1\\.2_patch\\.exe\n"));
	}

	@Test
	public void anOlderMinorVersionGetsTheFullPackage() {
		// The version is passed straight in, so no registry is needed; from V3.0.5 the answer is
		// one full package, not patches.
		List<SoftwareUpdate> updates = SoftwareUpdateBS.findAvailableSoftwareUpdates(GUID, "V3.0.5");

		assertEquals(1, updates.size());
		assertEquals(SoftwareUpdate.UPDATE_TYPE.FULL_VERSION, updates.get(0).getUpdateType());
		assertEquals("software/DJJJ_V3.1.2.exe.7z", updates.get(0).getUrlPath());
		assertEquals("V3.1.2", updates.get(0).getVersion());
	}

	@Test
	public void theServersVersionInstalledHasNoUpdate() throws Exception {
		install("V3.1.2");

		OnlineUpdateManager.getInstance().updateAvailableSoftwareUpdate();

		assertTrue(OnlineUpdateUtil.checkSoftwareUpdate().isEmpty());
	}
}
