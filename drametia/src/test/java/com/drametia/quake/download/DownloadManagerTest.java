/*
 * Downloads real packages through the program's DownloadManager from the replacement server. Class
 * setup installs one notification that lets every task through and writes "finished <name>" or
 * "failed <name>" into notices. download finds a package among the server's latest software,
 * queues it, and polls until the manager lists it as completed. Each test then checks the files
 * left on disk and the notices. notices is never cleared, so tests look for their own line with
 * contains.
 */
package com.drametia.quake.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.drametia.quake.TestSupport;
import com.drametia.quake.client.service.impl.RestServiceFactory;
import com.drametia.quake.market.model.Software;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.cxf.jaxrs.client.WebClient;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import quakestub.server.ReplacementServer;

/**
 * Downloads of the program's DownloadManager from the replacement server's OSS: queued as the
 * pages queue them, followed as the downloads page follows them (getActivityTasks).
 */
public class DownloadManagerTest {

	private static ReplacementServer server;

	/**
	 * A copy-on-write list, so notices can be added and read from different threads without a
	 * lock.
	 */
	private static final List<String> notices = new CopyOnWriteArrayList<String>();

	@BeforeClass
	public static void startServer() throws Exception {
		server = TestSupport.start();
		DownloadManager.getInstance().setDownLoadNotification(new IDownLoadNotification() {
			public void downLoadFinishNotification(DownloadTask task) {
				notices.add("finished " + task.getSimpleFileName());
			}

			public void downLoadErrorNotification(DownloadTask task) {
				notices.add("failed " + task.getSimpleFileName());
			}

			public boolean beforeAddTaskNotification(List<DownloadTask> tasks) {
				// Returning true lets the tasks be queued; TestSupport.catchDownloads returns
				// false to keep them from going further.
				return true;
			}

			public void successAddTaskNotification(List<DownloadTask> tasks) {
			}

			public void enterDownLoadEvent(String tip) {
			}

			public void leaveDownLoadEvent() {
			}
		});
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Queues the newest software of that key as the home page does and waits until it is done. */
	private static DownloadTask download(String urlPath) throws InterruptedException {
		// Asks the latest-software service for 20 entries and picks the one whose urlPath matches;
		// if several match, the last one wins.
		WebClient client = RestServiceFactory.createWebClient("softwareSearchService", "getLatestSoftwares");
		client.path("/20");
		Software software = null;
		for (Software s : client.getCollection(Software.class)) {
			if (urlPath.equals(s.getUrlPath())) {
				software = s;
			}
		}
		// If no entry matched, software is still null here.
		DownloadTask task = DownloadTaskFactory.createDownloadTask(software);
		List<DownloadTask> tasks = new ArrayList<DownloadTask>();
		tasks.add(task);
		IDownloadManager manager = DownloadManager.getInstance();
		manager.add(tasks, true, false);
		// The completed map is keyed by the local folder joined with the file name.
		String path = new File(task.getLocalPath(), task.getDownLoadFileName()).getPath();
		for (int i = 0; i < 300; i++) {
			// Polled the way the downloads page polls, then checked against the completed map: at
			// most 300 rounds of 100 ms, about 30 seconds.
			manager.getActivityTasks();
			if (manager.isInCompletedMap(path)) {
				return task;
			}
			Thread.sleep(100);
		}
		fail("not done: " + path);
		return null;
	}

	@Test
	public void unpacksAFinished7zBesideItAndNotifies() throws Exception {
		DownloadTask task = download("software/GCL_V2.1.2.7z");

		File folder = new File(task.getLocalPath());
		assertEquals(TaskState.COMPLETED.name(), task.getState());
		// The archive and its .tmp are both gone, and their content lies unpacked in the same
		// folder.
		assertFalse(new File(folder, "GCL_V2.1.2.7z").exists());
		assertFalse(new File(folder, "GCL_V2.1.2.7z.tmp").exists());
		assertTrue(new String(Files.readAllBytes(new File(folder, "readme.txt").toPath()), StandardCharsets.UTF_8)
				.startsWith("工程量计算 V2.1.2"));
		assertEquals(48000, new File(folder, "data/payload.bin").length());
		// The notice names the task by its simple file name, the name and version run together.
		assertTrue(notices.contains("finished 工程量计算V2.1.2"));
	}

	@Test
	public void failsADownloadWhoseMd5DoesNotMatchAndDeletesIt() throws Exception {
		// As the test's name says, this package's bytes do not match its MD5: the task ends
		// COMPLETED_FAIL, and both the file and its .bm are removed.
		DownloadTask task = download("software/PBFZ_V1.0.0.7z");

		assertEquals(TaskState.COMPLETED_FAIL.name(), task.getState());
		assertFalse(new File(task.getLocalPath(), "PBFZ_V1.0.0.7z").exists());
		assertFalse(new File(task.getLocalPath(), "PBFZ_V1.0.0.7z.bm").exists());
		assertTrue(notices.contains("failed 工程评标辅助V1.0.0"));
	}
}
