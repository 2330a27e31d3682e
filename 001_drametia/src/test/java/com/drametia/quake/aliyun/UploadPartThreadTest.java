package com.drametia.quake.aliyun;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import com.aliyun.oss.ClientConfiguration;
import com.aliyun.oss.OSSClient;
import com.aliyun.oss.model.PartETag;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UploadPartThreadTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private HttpServer server;

	private final List<byte[]> received = Collections.synchronizedList(new ArrayList<byte[]>());

	private String startServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				InputStream in = exchange.getRequestBody();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int len;
				while ((len = in.read(buf)) != -1) {
					body.write(buf, 0, len);
				}
				received.add(body.toByteArray());
				exchange.sendResponseHeaders(200, -1);
				exchange.close();
			}
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	private File file(int size) throws IOException {
		byte[] data = new byte[size];
		for (int i = 0; i < size; i++) {
			data[i] = (byte) i;
		}
		File file = tmp.newFile("upload.bin");
		Files.write(file.toPath(), data);
		return file;
	}

	@Test
	public void uploadsItsSliceAndHandsBackThePartETag() throws Exception {
		OSSClient client = new OSSClient(startServer(), "id", "secret");
		File file = file(10000);
		List<PartETag> eTags = Collections.synchronizedList(new ArrayList<PartETag>());
		try {
			new UploadPartThread(client, "download", "1/image/upload.bin", file, "up-1", 2, 4000, 3000, eTags).run();
		} finally {
			client.shutdown();
			server.stop(0);
		}
		assertEquals(1, eTags.size());
		assertEquals(2, eTags.get(0).getPartNumber());
		byte[] expected = Arrays.copyOfRange(Files.readAllBytes(file.toPath()), 4000, 7000);
		assertArrayEquals(expected, received.get(0));
	}

	@Test
	public void failedPartAddsNoETag() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		ClientConfiguration conf = new ClientConfiguration();
		conf.setMaxErrorRetry(0);
		OSSClient client = new OSSClient("http://127.0.0.1:" + port, "id", "secret", conf);
		List<PartETag> eTags = Collections.synchronizedList(new ArrayList<PartETag>());
		try {
			new UploadPartThread(client, "download", "1/image/upload.bin", file(100), "up-1", 1, 0, 100, eTags).run();
		} finally {
			client.shutdown();
		}
		assertTrue(eTags.isEmpty());
	}
}
