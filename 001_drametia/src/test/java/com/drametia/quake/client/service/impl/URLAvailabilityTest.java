package com.drametia.quake.client.service.impl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.InetSocketAddress;
import java.net.ServerSocket;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

public class URLAvailabilityTest {

	@Test
	public void onlyAnAddressAnswering200IsAvailable() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				int code = exchange.getRequestURI().getPath().equals("/quake") ? 200 : 404;
				exchange.sendResponseHeaders(code, -1);
				exchange.close();
			}
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			assertTrue(new URLAvailability().available(base + "/quake"));
			assertFalse(new URLAvailability().available(base + "/other"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void refusedConnectionIsNotAvailable() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		assertFalse(new URLAvailability().available("http://127.0.0.1:" + port + "/quake"));
	}
}
