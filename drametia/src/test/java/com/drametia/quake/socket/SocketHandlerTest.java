package com.drametia.quake.socket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.drametia.atom.comm.constant.ApplicationInfo;
import com.drametia.quake.TestSupport;
import com.drametia.quake.download.DownLoadNotification;
import com.drametia.quake.download.DownloadManager;
import com.drametia.quake.ui.main.MainFrame;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Display;

import quakestub.server.ReplacementServer;

/**
 * The local socket commands: each test connects to a SocketHandler that a loopback ServerSocket
 * hands the connection to, as SocketServer does, with the account demo (unpaid) signed in on the
 * replacement server.
 */
public class SocketHandlerTest {

	private static ReplacementServer server;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Socket client;
	private BufferedReader in;
	private PrintWriter out;

	@BeforeClass
	public static void startServer() throws Exception {
		server = TestSupport.start();
		TestSupport.signIn("demo", "demo123");
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void connect() throws Exception {
		ServerSocket listener = new ServerSocket(0, 0, InetAddress.getByName(null));
		client = new Socket(InetAddress.getByName(null), listener.getLocalPort());
		new Thread(new SocketHandler(listener.accept())).start();
		listener.close();
		in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
		out = new PrintWriter(new OutputStreamWriter(client.getOutputStream(), StandardCharsets.UTF_8), true);
	}

	@After
	public void close() throws Exception {
		client.close();
	}

	private String send(String line) throws Exception {
		out.println(line);
		return in.readLine();
	}

	@Test
	public void answersQueriesAfterTheHandshakeUntilTheEnd() throws Exception {
		assertEquals("quake", send("#DRAMETIA#"));
		assertEquals("quake", send("#IS_QUAKE#"));
		assertEquals("demo", send("#GET_USERNAME#"));
		assertEquals(ApplicationInfo.VERSION, send("#GET_VERSION#"));
		assertEquals("unknownInput", send("中文"));
		assertNull(send("#END_CONNECTION#"));
	}

	@Test
	public void closesWithoutAnswerOnAWrongHandshake() throws Exception {
		assertNull(send("#IS_QUAKE#"));
	}

	@Test
	public void queuesTheFreeMonFilesOfTheListAndDownloadsThem() throws Exception {
		File dir = folder.newFolder("信息价");
		// the program's display and window on this thread, with its download notices (as MainFrame)
		Display display = MainFrame.display;
		DownloadManager.getInstance().setDownLoadNotification(new DownLoadNotification(MainFrame.getShell()));
		send("#DRAMETIA#");

		// the member file of the two is not listed for the unpaid account
		assertEquals("添加了1个下载任务",
				send("#DOWNLOAD#MONFILE|V3|厦门2026年8月信息价,厦门2026年11月信息价|" + dir.getPath()));

		File file = new File(dir, "厦门2026年8月信息价.zhj");
		for (int i = 0; i < 200 && !file.exists(); i++) {
			try {
				if (!display.readAndDispatch()) {
					Thread.sleep(50);
				}
			} catch (SWTException e) {
				// MainFrame.showFrame(DOWNLOAD): no tray item and no pages are built here
			}
			DownloadManager.getInstance().getActivityTasks();
		}
		assertTrue(file.exists());
	}

	@Test
	public void uploadsANormFileInPartsAndDownloadsItByItsRecord() throws Exception {
		// over 20 MiB: a multipart upload
		byte[] content = new byte[21 * 1024 * 1024 + 7];
		new Random(18).nextBytes(content);
		File local = folder.newFile("定额说明.bin");
		Files.write(local.toPath(), content);
		File downloads = folder.newFolder("downloads");
		send("#DRAMETIA#");

		assertEquals("SUCCESS", send("#UPLOAD#NORM|10001|demo|" + local.getPath() + "|定额说明"));
		// the server's record of the upload comes after its shipped record 1
		assertEquals("{\"10001/NORM/定额说明.bin\":\"SUCCESS\"}",
				send("#DOWNLOAD#NORM|10001|2|" + downloads.getPath()));
		assertArrayEquals(content, Files.readAllBytes(new File(downloads, "定额说明.bin").toPath()));
	}

	@Test
	public void refusesMemberTypesToTheUnpaidAccountAndBadInput() throws Exception {
		File local = folder.newFile("模板.xls");
		send("#DRAMETIA#");

		assertEquals("HY_UPLOAD_OR_DOWNLOAD_ROOT_ERROR", send("#UPLOAD#QUOTA_TEMP|10001|demo|" + local.getPath()));
		assertEquals("HY_UPLOAD_OR_DOWNLOAD_ROOT_ERROR", send("#DOWNLOAD#COMP_LIB|10001|1|" + folder.getRoot()));
		assertEquals("HY_UPLOAD_FORMAT_ERROR", send("#UPLOAD#NORM|demo|demo|" + local.getPath()));
		assertEquals("HY_DOWNLOAD_FORMAT_ERROR", send("#DOWNLOAD#NORM|10001|1"));
		assertEquals("HY_UPLOAD_FILE_TYPE_NOT_AVAILABLE", send("#UPLOAD#VIDEO|10001|demo|" + local.getPath()));
	}
}
