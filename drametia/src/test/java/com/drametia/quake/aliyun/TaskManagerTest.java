package com.drametia.quake.aliyun;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.drametia.quake.TestSupport;
import com.drametia.quake.aliyun.persist.AliyunDownloadPersist;
import com.drametia.quake.download.TaskState;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import quakestub.server.ReplacementServer;

/**
 * TaskManager against the replacement server's OSS: a download stopped half way goes on, after a
 * restart, from the offsets its .bm file keeps.
 */
public class TaskManagerTest {

	private static ReplacementServer server;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void startServer() throws Exception {
		server = TestSupport.start();
		AliyunOSSClient.initOSSClient();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void resumesAfterARestartFromTheOffsetOfItsBmFile() throws Exception {
		String key = "software/CLJG_V1.4.0.7z";
		byte[] object = Files.readAllBytes(new File(TestSupport.dataDir(), "objects/download/" + key).toPath());
		String local = folder.getRoot().getPath();
		Task task = TaskUtil.createTask(local, key, null);
		BlockManager manager = BlockUtil.createBlockManager(local, key, task);
		// As a download stopped half way leaves it: half of the .tmp written (zeros here, which a
		// download from the start would overwrite), the offset in the .bm.
		int half = object.length / 2;
		Files.write(new File(manager.getTempFilePath()).toPath(), new byte[half]);
		manager.getBlocks().get(0).setStart(half);
		AliyunDownloadPersist.persist(manager, manager.getConfigFilePath());

		// The program starts again: a new TaskManager reads Data/alitaskmap.xml and the .bm.
		Field instance = TaskManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		String finalPath = new File(local, "CLJG_V1.4.0.7z").getPath();
		TaskManager.getInstance().resumeTask(finalPath);

		Task resumed = TaskManager.getInstance().getTask(finalPath);
		for (int i = 0; i < 300 && !TaskState.COMPLETED.name().equals(resumed.getState()); i++) {
			Thread.sleep(100);
		}
		assertEquals(TaskState.COMPLETED.name(), resumed.getState());
		byte[] written = Files.readAllBytes(new File(manager.getTempFilePath()).toPath());
		assertEquals(object.length, written.length);
		assertArrayEquals(new byte[half], Arrays.copyOfRange(written, 0, half));
		assertArrayEquals(Arrays.copyOfRange(object, half, object.length),
				Arrays.copyOfRange(written, half, object.length));
	}

	@Test
	public void aBmFileOfAnotherLayoutIsResumedByItsOwnBlocksAndOneOfAnotherSizeStartsAnew() throws Exception {
		String key = "software/CLJG_V1.4.0.7z";
		byte[] object = Files.readAllBytes(new File(TestSupport.dataDir(), "objects/download/" + key).toPath());
		String local = folder.getRoot().getPath();
		Task task = TaskUtil.createTask(local, key, null);
		BlockManager manager = BlockUtil.createBlockManager(local, key, task);
		File tmp = new File(manager.getTempFilePath());
		// Saved with a higher BLOCK: two blocks, the first quarter of each written (zeros here).
		int half = object.length / 2;
		int quarter = object.length / 4;
		Files.write(tmp.toPath(), new byte[object.length]);
		manager.setBlocks(new ArrayList<Block>(Arrays.asList(new Block(quarter, half - 1, 0, tmp), new Block(half + quarter, object.length - 1, 1, tmp))));
		AliyunDownloadPersist.persist(manager, manager.getConfigFilePath());
		AliyunStorageUtil.startDownloadFileByBlocks(BlockUtil.createBlockManager(local, key, task));
		byte[] expected = object.clone();
		Arrays.fill(expected, 0, quarter, (byte) 0);
		Arrays.fill(expected, half, half + quarter, (byte) 0);
		assertArrayEquals(expected, Files.readAllBytes(tmp.toPath()));

		// Saved for an object 100 bytes longer, half written: none of it is kept.
		Files.write(tmp.toPath(), new byte[half]);
		manager.setBlocks(new ArrayList<Block>(Arrays.asList(new Block(half, object.length + 99, 0, tmp))));
		manager.setSize(object.length + 100);
		AliyunDownloadPersist.persist(manager, manager.getConfigFilePath());
		AliyunStorageUtil.startDownloadFileByBlocks(BlockUtil.createBlockManager(local, key, task));
		assertArrayEquals(object, Files.readAllBytes(tmp.toPath()));
	}
}
