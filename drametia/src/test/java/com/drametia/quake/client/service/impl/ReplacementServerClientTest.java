/*
 * Runs the program's own client code against the replacement server, started once for the class
 * with its shipped data. The listing test calls SoftwareDownloadUtil and the sign-in test calls
 * LoginUtil. The download test uploads a random file with AliyunStorageUtil, downloads it again in
 * blocks, and follows the task through TaskManager. Every test shares the one running server,
 * while files go in a temporary folder made fresh for each test.
 */
package com.drametia.quake.client.service.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.drametia.quake.TestSupport;
import com.drametia.quake.aliyun.AliyunStorageUtil;
import com.drametia.quake.aliyun.BlockManager;
import com.drametia.quake.aliyun.Task;
import com.drametia.quake.aliyun.TaskManager;
import com.drametia.quake.download.TaskState;
import com.drametia.quake.login.util.LoginUtil;
import com.drametia.quake.market.model.ResourceType;
import com.drametia.quake.market.model.Software;
import com.drametia.quake.market.model.login.LoginDetail;
import com.drametia.quake.ui.composite.ctrl.ResourceTypeEnum;
import com.drametia.quake.ui.composite.ctrl.SoftwareDownloadUtil;
import com.drametia.quake.util.MD5Util;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import quakestub.server.ReplacementServer;

/**
 * The program's own client code against the replacement server of stubs/ (on a free port, with
 * its shipped data): a list, a sign-in and a download in byte ranges.
 */
public class ReplacementServerClientTest {

	private static ReplacementServer server;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void startServer() throws Exception {
		server = TestSupport.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void listsTheMemberSoftwareNewestFirst() {
		// SOFTWARE_ALL as the resource type puts no narrowing on the listing; the call below asks
		// for page 1 of 20 with an empty keyword.
		ResourceType all = new ResourceType();
		all.setResourceTypeCode(ResourceTypeEnum.SOFTWARE_ALL.getCode());

		List<Software> softwares = SoftwareDownloadUtil.findSoftwareByTypeNKeywordPage(
				ResourceTypeEnum.SOFTWARE_MEMBER, all, "", 20, 1);

		List<String> names = new ArrayList<String>();
		for (Software software : softwares) {
			// Each result's type string must contain the member code, so no other kind of software
			// is mixed in.
			assertTrue(software.getType().contains(ResourceTypeEnum.SOFTWARE_MEMBER.getCode()));
			names.add(software.getName() + " " + software.getVersion());
		}
		// Exactly these three, in this order, which is newest first in the shipped data.
		assertEquals(Arrays.asList("工程量计算 V2.1.2", "清单计价 V3.2.0", "安装计价 V5.0.1"), names);
		assertEquals("software/GCL_V2.1.2.7z", softwares.get(0).getUrlPath());
	}

	@Test
	public void signsInAnAccountOfTheServerAndRefusesAWrongPassword() {
		// An account of the shipped data, expected as user 10001 with the free membership, type
		// code 0.
		LoginDetail detail = LoginUtil.loginMulti("demo", "demo123");

		assertEquals(200, detail.getError().getStatus());
		assertEquals("demo", detail.getUsername());
		assertEquals(10001L, detail.getUserId());
		assertEquals("0", detail.getUsers().get(0).getTypeCode());
		assertFalse(detail.getToken().isEmpty());
		// The server time must be within a minute of the local clock, so the server reports its
		// current time rather than a fixed one.
		assertTrue(Math.abs(System.currentTimeMillis() - detail.getServerTime()) < 60000);

		LoginDetail refused = LoginUtil.loginMulti("demo", "wrong");

		// A refusal may carry any status other than 200, but must carry this message.
		assertNotEquals(200, refused.getError().getStatus());
		assertEquals("用户名或密码错误!", refused.getError().getMessage());
	}

	@Test
	public void downloadsAnUploadedFileInByteRanges() throws Exception {
		// 4 MiB blocks: 5 MiB and a few bytes come back in two ranges.
		byte[] content = new byte[5 * 1024 * 1024 + 123];
		// A fixed seed gives the same content on every run.
		new Random(7).nextBytes(content);
		File local = folder.newFile("blocks.bin");
		Files.write(local.toPath(), content);
		// The MD5 of the local file is taken before upload and handed to the download, which
		// checks the result against it.
		String md5 = MD5Util.getFileMD5String(local);
		// Uploaded for user 10001 under NORM; buildKey with the same three arguments gives back
		// the object's key.
		assertEquals("SUCCESS", AliyunStorageUtil.uploadFile(10001L, local.getPath(), "NORM"));
		File downloads = folder.newFolder("downloads");

		String key = AliyunStorageUtil.buildKey(10001L, local.getPath(), "NORM");
		// The state is asserted right after this call with no waiting, so the download must be
		// finished when it returns.
		assertEquals("SUCCESS", AliyunStorageUtil.downloadFileByBlocks(key, downloads.getPath(), md5));

		Task task = TaskManager.getInstance().getTask(key, downloads.getPath());
		BlockManager manager = task.getBlockManager();
		// 5,243,003 bytes over 4,194,304-byte blocks: a full first block and a second of 1,048,699
		// bytes.
		assertEquals(2, manager.getBlocks().size());
		assertEquals(TaskState.COMPLETED.name(), task.getState());
		// The task is checked for success, and blocks.bin is read, only after renameFile has run
		// on the block manager.
		AliyunStorageUtil.renameFile(manager);
		assertTrue(task.isTaskCompleteSuccessFul());
		assertArrayEquals(content, Files.readAllBytes(new File(downloads, "blocks.bin").toPath()));
	}
}
