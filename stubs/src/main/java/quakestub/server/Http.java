package quakestub.server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A small HTTP/1.1 server on 127.0.0.1 (keep-alive, Content-Length and chunked request bodies,
 * {@code Expect: 100-continue}).
 * <p>
 * The JDK's com.sun.net.httpserver cannot be used here: it rewrites header names ("ETag" goes
 * out as "Etag", "Content-Length" as "Content-length"), and the Aliyun SDK looks its response
 * headers up with their exact names, so it would see neither the ETag nor the length of an
 * object. This server sends header names as they are given.
 */
final class Http {
	/** Handles one request; it must call {@link Exchange#send} (or nothing: a 500 follows). */
	interface Handler {
		void handle(Exchange ex) throws IOException;
	}

	private final ServerSocket socket;
	private final Handler handler;
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "replacement-server");
		t.setDaemon(true);
		return t;
	});
	private final Set<Socket> open = ConcurrentHashMap.newKeySet();

	Http(int port, Handler handler) throws IOException {
		this.handler = handler;
		socket = new ServerSocket();
		socket.setReuseAddress(true);
		socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
	}

	int getPort() {
		return socket.getLocalPort();
	}

	/** Starts accepting on a thread of its own, which keeps the JVM alive until {@link #stop()}. */
	void start() {
		Thread acceptor = new Thread(() -> {
			while (!socket.isClosed()) {
				try {
					Socket s = socket.accept();
					open.add(s);
					pool.execute(() -> serve(s));
				} catch (IOException e) {
					// closed by stop()
				}
			}
		}, "replacement-server-accept");
		acceptor.start();
	}

	void stop() {
		try {
			socket.close();
		} catch (IOException e) {
			// already closed
		}
		for (Socket s : open) {
			try {
				s.close();
			} catch (IOException e) {
				// already closed
			}
		}
		pool.shutdownNow();
	}

	/** Serves the requests of one connection until it closes. */
	private void serve(Socket s) {
		try {
			s.setSoTimeout(120000);
			InputStream in = new BufferedInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			while (true) {
				Exchange ex = Exchange.read(in, out);
				if (ex == null) {
					break;
				}
				try {
					handler.handle(ex);
				} catch (IOException | RuntimeException e) {
					e.printStackTrace();
				}
				if (!ex.sent) {
					ex.send(500, "text/plain;charset=UTF-8", "no answer".getBytes(StandardCharsets.UTF_8));
				}
				if (!ex.finish()) {
					break;
				}
			}
		} catch (SocketException e) {
			// the client went away
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			open.remove(s);
			try {
				s.close();
			} catch (IOException e) {
				// closed
			}
		}
	}

	/** One request and its answer. */
	static final class Exchange {
		private final String method;
		private final String rawPath;
		private final String rawQuery;
		private final List<String[]> requestHeaders;
		private final InputStream body;
		private final OutputStream out;
		private final List<String[]> responseHeaders = new ArrayList<String[]>();
		private final boolean keepAlive;
		private boolean sent;
		private long toWrite;
		private OutputStream responseBody;

		private Exchange(String method, String target, List<String[]> headers, InputStream in, OutputStream out)
				throws IOException {
			this.method = method;
			int q = target.indexOf('?');
			this.rawPath = q < 0 ? target : target.substring(0, q);
			this.rawQuery = q < 0 ? null : target.substring(q + 1);
			this.requestHeaders = headers;
			this.out = out;
			this.keepAlive = !"close".equalsIgnoreCase(header("Connection"));
			if ("100-continue".equalsIgnoreCase(header("Expect"))) {
				out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				out.flush();
			}
			if ("chunked".equalsIgnoreCase(header("Transfer-Encoding"))) {
				body = new ChunkedInput(in);
			} else {
				String length = header("Content-Length");
				body = new LimitedInput(in, length == null ? 0 : Long.parseLong(length.trim()));
			}
		}

		/** The next request of the connection, or null at its end. */
		static Exchange read(InputStream in, OutputStream out) throws IOException {
			String line = line(in);
			while (line != null && line.isEmpty()) {
				line = line(in);
			}
			if (line == null) {
				return null;
			}
			String[] parts = line.split(" ");
			if (parts.length < 3) {
				throw new IOException("Bad request line: " + line);
			}
			List<String[]> headers = new ArrayList<String[]>();
			for (String h = line(in); h != null && !h.isEmpty(); h = line(in)) {
				int colon = h.indexOf(':');
				if (colon > 0) {
					headers.add(new String[] { h.substring(0, colon).trim(), h.substring(colon + 1).trim() });
				}
			}
			return new Exchange(parts[0], parts[1], headers, in, out);
		}

		private static String line(InputStream in) throws IOException {
			ByteArrayOutputStream line = new ByteArrayOutputStream();
			int c;
			while ((c = in.read()) >= 0 && c != '\n') {
				if (c != '\r') {
					line.write(c);
				}
			}
			if (c < 0 && line.size() == 0) {
				return null;
			}
			return new String(line.toByteArray(), StandardCharsets.UTF_8);
		}

		String getRequestMethod() {
			return method;
		}

		String getRawPath() {
			return rawPath;
		}

		String getRawQuery() {
			return rawQuery;
		}

		/** A request header, its name in any case; null if absent. */
		String header(String name) {
			for (String[] h : requestHeaders) {
				if (h[0].equalsIgnoreCase(name)) {
					return h[1];
				}
			}
			return null;
		}

		InputStream getRequestBody() {
			return body;
		}

		/** Sets a response header, its name sent exactly as given. */
		void setHeader(String name, String value) {
			for (String[] h : responseHeaders) {
				if (h[0].equalsIgnoreCase(name)) {
					h[0] = name;
					h[1] = value;
					return;
				}
			}
			responseHeaders.add(new String[] { name, value });
		}

		/**
		 * Sends status and headers; a body of {@code length} bytes is then written to
		 * {@link #getResponseBody()} (-1: no body). For HEAD, a Content-Length set by the
		 * handler stays as the object's length and no body follows.
		 */
		void sendResponseHeaders(int status, long length) throws IOException {
			boolean head = "HEAD".equals(method);
			boolean bodyless = head || status == 204 || status == 304 || status < 200;
			if (status == 204 || status == 304) {
				removeHeader("Content-Length");
			} else if (!head) {
				setHeader("Content-Length", String.valueOf(bodyless ? 0 : Math.max(0, length)));
			}
			toWrite = bodyless ? 0 : Math.max(0, length);
			SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
			format.setTimeZone(TimeZone.getTimeZone("GMT"));
			StringBuilder head1 = new StringBuilder("HTTP/1.1 ").append(status).append(' ').append(reason(status))
					.append("\r\nDate: ").append(format.format(new Date())).append("\r\n");
			for (String[] h : responseHeaders) {
				head1.append(h[0]).append(": ").append(h[1]).append("\r\n");
			}
			if (!keepAlive) {
				head1.append("Connection: close\r\n");
			}
			head1.append("\r\n");
			out.write(head1.toString().getBytes(StandardCharsets.UTF_8));
			sent = true;
			responseBody = new FilterOutputStream(out) {
				@Override
				public void write(int b) throws IOException {
					write(new byte[] { (byte) b }, 0, 1);
				}

				@Override
				public void write(byte[] b, int off, int len) throws IOException {
					if (len > toWrite) {
						throw new IOException("More than the announced length");
					}
					out.write(b, off, len);
					toWrite -= len;
				}

				@Override
				public void close() throws IOException {
					out.flush();
				}
			};
		}

		private void removeHeader(String name) {
			responseHeaders.removeIf(h -> h[0].equalsIgnoreCase(name));
		}

		OutputStream getResponseBody() {
			return responseBody;
		}

		/** Sends a whole answer (type may be null, body may be null or empty). */
		void send(int status, String type, byte[] data) throws IOException {
			if (type != null) {
				setHeader("Content-Type", type);
			}
			boolean none = data == null || data.length == 0;
			sendResponseHeaders(status, none ? -1 : data.length);
			if (!none && !"HEAD".equals(method)) {
				responseBody.write(data);
			}
			out.flush();
		}

		/** Ends the exchange; whether the connection can carry another request. */
		private boolean finish() throws IOException {
			out.flush();
			if (toWrite > 0) {
				return false;
			}
			// what the handler did not read of the request body
			byte[] skip = new byte[8192];
			while (body.read(skip) >= 0) {
				// discard
			}
			return keepAlive;
		}

		private static String reason(int status) {
			switch (status) {
			case 100:
				return "Continue";
			case 200:
				return "OK";
			case 204:
				return "No Content";
			case 206:
				return "Partial Content";
			case 400:
				return "Bad Request";
			case 403:
				return "Forbidden";
			case 404:
				return "Not Found";
			case 405:
				return "Method Not Allowed";
			default:
				return status >= 500 ? "Server Error" : "Status";
			}
		}
	}

	/** A request body of a known length. */
	private static final class LimitedInput extends InputStream {
		private final InputStream in;
		private long left;

		LimitedInput(InputStream in, long length) {
			this.in = in;
			this.left = length;
		}

		@Override
		public int read() throws IOException {
			byte[] b = new byte[1];
			return read(b, 0, 1) < 0 ? -1 : b[0] & 0xff;
		}

		@Override
		public int read(byte[] b, int off, int len) throws IOException {
			if (left <= 0) {
				return -1;
			}
			int n = in.read(b, off, (int) Math.min(len, left));
			if (n < 0) {
				throw new IOException("Request body ended early");
			}
			left -= n;
			return n;
		}

		@Override
		public void close() {
			// the connection stays open
		}
	}

	/** A chunked request body. */
	private static final class ChunkedInput extends InputStream {
		private final InputStream in;
		private long chunk;
		private boolean done;

		ChunkedInput(InputStream in) {
			this.in = in;
		}

		@Override
		public int read() throws IOException {
			byte[] b = new byte[1];
			return read(b, 0, 1) < 0 ? -1 : b[0] & 0xff;
		}

		@Override
		public int read(byte[] b, int off, int len) throws IOException {
			if (done) {
				return -1;
			}
			if (chunk == 0) {
				String size = Exchange.line(in);
				if (size == null) {
					throw new IOException("Chunked body ended early");
				}
				if (size.isEmpty()) {
					size = Exchange.line(in);
				}
				int semi = size.indexOf(';');
				chunk = Long.parseLong((semi < 0 ? size : size.substring(0, semi)).trim(), 16);
				if (chunk == 0) {
					for (String t = Exchange.line(in); t != null && !t.isEmpty(); t = Exchange.line(in)) {
						// trailers
					}
					done = true;
					return -1;
				}
			}
			int n = in.read(b, off, (int) Math.min(len, chunk));
			if (n < 0) {
				throw new IOException("Chunked body ended early");
			}
			chunk -= n;
			if (chunk == 0) {
				Exchange.line(in);
			}
			return n;
		}

		@Override
		public void close() {
			// the connection stays open
		}
	}
}
