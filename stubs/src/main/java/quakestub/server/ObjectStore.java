package quakestub.server;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;


/**
 * Stands in for Aliyun OSS: the object calls that aliyun-sdk-oss 2.8.3 makes against an IP
 * endpoint, which it addresses in path style as {@code /<bucket>/<key>}.
 * <p>
 * Objects shipped with the data are read from {@code <dataDir>/objects/<bucket>/<key>}; uploaded
 * objects go to a folder of their own (and are found there first), so the shipped data is never
 * changed. Supported: HEAD (Content-Length, ETag), GET (whole, or one inclusive
 * {@code Range: bytes=s-e}), PUT (ETag = MD5 hex of the content), DELETE of uploaded objects,
 * and multipart upload (POST {@code ?uploads}, PUT {@code ?partNumber=&uploadId=}, POST
 * {@code ?uploadId=} with the CompleteMultipartUpload list). Signatures are not checked. A GET
 * sends at most {@code objectBytesPerSecond} (settings.xml) on each connection, as a network would.
 */
final class ObjectStore {
	private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

	private final File shipped;
	private final File uploads;
	/** uploadId to "bucket/key" of the multipart uploads in progress. */
	private final Map<String, String> multipart = new ConcurrentHashMap<String, String>();

	/** The bytes per second sent on one connection for a GET (0 = no limit), as a network allows. */
	private volatile long bytesPerSecond;

	ObjectStore(File shipped, File uploads) {
		this.shipped = shipped;
		this.uploads = uploads;
	}

	void setBytesPerSecond(long bytesPerSecond) {
		this.bytesPerSecond = bytesPerSecond;
	}

	/** The object's file (uploaded first, then shipped), or null if there is none. */
	File find(String bucket, String key) {
		File uploaded = file(uploads, bucket, key);
		if (uploaded != null && uploaded.isFile()) {
			return uploaded;
		}
		File file = file(shipped, bucket, key);
		return file != null && file.isFile() ? file : null;
	}

	/** A file under root for bucket/key, or null when the key would leave the root. */
	private static File file(File root, String bucket, String key) {
		if (bucket.isEmpty() || key.isEmpty() || bucket.contains("..")) {
			return null;
		}
		for (String part : key.split("/")) {
			if (part.equals("..") || part.equals(".")) {
				return null;
			}
		}
		return new File(new File(root, bucket), key.replace('/', File.separatorChar));
	}

	void handle(Http.Exchange ex, String bucket, String key, Map<String, String> query) throws IOException {
		String method = ex.getRequestMethod();
		if (key.isEmpty()) {
			error(ex, 400, "InvalidObjectName", "No object key", bucket, key);
		} else if ("POST".equals(method) && query.containsKey("uploads")) {
			initiate(ex, bucket, key);
		} else if ("PUT".equals(method) && query.containsKey("uploadId")) {
			uploadPart(ex, bucket, key, query.get("uploadId"), query.get("partNumber"));
		} else if ("POST".equals(method) && query.containsKey("uploadId")) {
			complete(ex, bucket, key, query.get("uploadId"));
		} else if ("PUT".equals(method)) {
			put(ex, bucket, key);
		} else if ("DELETE".equals(method)) {
			File file = file(uploads, bucket, key);
			if (file != null) {
				file.delete();
			}
			ex.setHeader("x-oss-request-id", requestId());
			ex.sendResponseHeaders(204, -1);
		} else if ("HEAD".equals(method) || "GET".equals(method)) {
			read(ex, bucket, key, "HEAD".equals(method));
		} else {
			error(ex, 405, "MethodNotAllowed", "Not supported here: " + method, bucket, key);
		}
	}

	private void read(Http.Exchange ex, String bucket, String key, boolean head) throws IOException {
		File file = find(bucket, key);
		if (file == null) {
			if (head) {
				ex.setHeader("x-oss-request-id", requestId());
				ex.sendResponseHeaders(404, -1);
			} else {
				error(ex, 404, "NoSuchKey", "The specified key does not exist.", bucket, key);
			}
			return;
		}
		long size = file.length();
		long start = 0;
		long end = size - 1;
		int status = 200;
		String range = ex.header("Range");
		if (range != null) {
			Matcher m = RANGE.matcher(range.trim());
			// As OSS does, a range it cannot serve is ignored and the whole object is sent.
			if (m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
				long s;
				long e;
				if (m.group(1).isEmpty()) {
					s = Math.max(0, size - Long.parseLong(m.group(2)));
					e = size - 1;
				} else {
					s = Long.parseLong(m.group(1));
					e = m.group(2).isEmpty() ? size - 1 : Math.min(Long.parseLong(m.group(2)), size - 1);
				}
				if (s <= e && s < size) {
					start = s;
					end = e;
					status = 206;
					ex.setHeader("Content-Range", "bytes " + start + "-" + end + "/" + size);
				}
			}
		}
		long length = end - start + 1;
		ex.setHeader("Content-Type", "application/octet-stream");
		ex.setHeader("ETag", "\"" + md5(file) + "\"");
		ex.setHeader("Last-Modified", httpDate(file.lastModified()));
		ex.setHeader("Accept-Ranges", "bytes");
		ex.setHeader("x-oss-request-id", requestId());
		if (head) {
			ex.setHeader("Content-Length", String.valueOf(size));
			ex.sendResponseHeaders(status, -1);
			return;
		}
		ex.sendResponseHeaders(status, length == 0 ? -1 : length);
		RandomAccessFile raf = new RandomAccessFile(file, "r");
		OutputStream out = ex.getResponseBody();
		try {
			raf.seek(start);
			byte[] buffer = new byte[64 * 1024];
			long left = length;
			long began = System.nanoTime();
			while (left > 0) {
				int n = raf.read(buffer, 0, (int) Math.min(buffer.length, left));
				if (n < 0) {
					break;
				}
				out.write(buffer, 0, n);
				left -= n;
				pace(began, length - left);
			}
		} finally {
			raf.close();
			out.close();
		}
	}

	/** Waits until sent bytes are due at the rate limit since began. */
	private void pace(long began, long sent) throws IOException {
		long rate = bytesPerSecond;
		if (rate <= 0) {
			return;
		}
		long dueMillis = sent * 1000 / rate - (System.nanoTime() - began) / 1000000;
		if (dueMillis > 0) {
			try {
				Thread.sleep(dueMillis);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new IOException("interrupted", e);
			}
		}
	}

	private void put(Http.Exchange ex, String bucket, String key) throws IOException {
		File target = file(uploads, bucket, key);
		if (target == null) {
			error(ex, 400, "InvalidObjectName", "Bad object key", bucket, key);
			return;
		}
		String md5 = receive(ex, target);
		ex.setHeader("ETag", "\"" + md5 + "\"");
		ex.setHeader("x-oss-request-id", requestId());
		ex.sendResponseHeaders(200, -1);
	}

	private void initiate(Http.Exchange ex, String bucket, String key) throws IOException {
		drain(ex);
		String uploadId = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ROOT);
		multipart.put(uploadId, bucket + "/" + key);
		partFolder(uploadId).mkdirs();
		Element root = Records.create("InitiateMultipartUploadResult");
		Records.set(root, "Bucket", bucket);
		Records.set(root, "Key", key);
		Records.set(root, "UploadId", uploadId);
		sendXml(ex, 200, root);
	}

	private void uploadPart(Http.Exchange ex, String bucket, String key, String uploadId, String partNumber)
			throws IOException {
		int number;
		try {
			number = Integer.parseInt(partNumber);
		} catch (NumberFormatException e) {
			number = -1;
		}
		if (!(bucket + "/" + key).equals(multipart.get(uploadId))) {
			drain(ex);
			error(ex, 404, "NoSuchUpload", "The specified upload does not exist.", bucket, key);
			return;
		}
		if (number < 1 || number > 10000) {
			drain(ex);
			error(ex, 400, "InvalidArgument", "Part number must be between 1 and 10000.", bucket, key);
			return;
		}
		String md5 = receive(ex, new File(partFolder(uploadId), String.valueOf(number)));
		ex.setHeader("ETag", "\"" + md5 + "\"");
		ex.setHeader("x-oss-request-id", requestId());
		ex.sendResponseHeaders(200, -1);
	}

	private void complete(Http.Exchange ex, String bucket, String key, String uploadId) throws IOException {
		byte[] body = readAll(ex.getRequestBody());
		if (!(bucket + "/" + key).equals(multipart.get(uploadId))) {
			error(ex, 404, "NoSuchUpload", "The specified upload does not exist.", bucket, key);
			return;
		}
		File folder = partFolder(uploadId);
		List<File> parts = new ArrayList<File>();
		StringBuilder etags = new StringBuilder();
		int last = 0;
		List<Element> listed;
		try {
			listed = Records.children(Records.parse(new ByteArrayInputStream(body)).getDocumentElement(), "Part");
		} catch (IOException e) {
			error(ex, 400, "MalformedXML", "The XML you provided was not well-formed.", bucket, key);
			return;
		}
		for (Element listedPart : listed) {
			int number = (int) Records.number(listedPart, "PartNumber", -1);
			String etag = Records.text(listedPart, "ETag").replace("\"", "");
			File part = new File(folder, String.valueOf(number));
			if (number <= last) {
				error(ex, 400, "InvalidPartOrder", "Parts must be listed in ascending order.", bucket, key);
				return;
			}
			if (!part.isFile() || !md5(part).equalsIgnoreCase(etag)) {
				error(ex, 400, "InvalidPart", "Part " + number + " was not uploaded or its ETag differs.", bucket, key);
				return;
			}
			last = number;
			parts.add(part);
			etags.append(md5(part));
		}
		if (parts.isEmpty()) {
			error(ex, 400, "MalformedXML", "No parts listed.", bucket, key);
			return;
		}
		File target = file(uploads, bucket, key);
		target.getParentFile().mkdirs();
		File tmp = new File(target.getPath() + ".part");
		OutputStream out = new java.io.FileOutputStream(tmp);
		try {
			for (File part : parts) {
				Files.copy(part.toPath(), out);
			}
		} finally {
			out.close();
		}
		Files.move(tmp.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		multipart.remove(uploadId);
		deleteFolder(folder);
		String etag = md5(etags.toString().getBytes(StandardCharsets.US_ASCII)) + "-" + parts.size();
		Element root = Records.create("CompleteMultipartUploadResult");
		Records.set(root, "Location", "/" + bucket + "/" + key);
		Records.set(root, "Bucket", bucket);
		Records.set(root, "Key", key);
		Records.set(root, "ETag", "\"" + etag + "\"");
		sendXml(ex, 200, root);
	}

	private File partFolder(String uploadId) {
		return new File(new File(uploads, ".multipart"), uploadId);
	}

	/** Stores the request body in the file and gives its MD5 hex (upper case, as OSS does). */
	private static String receive(Http.Exchange ex, File target) throws IOException {
		target.getParentFile().mkdirs();
		File tmp = new File(target.getPath() + ".upload");
		MessageDigest digest = digest();
		InputStream in = ex.getRequestBody();
		OutputStream out = new java.io.FileOutputStream(tmp);
		try {
			byte[] buffer = new byte[64 * 1024];
			int n;
			while ((n = in.read(buffer)) > 0) {
				digest.update(buffer, 0, n);
				out.write(buffer, 0, n);
			}
		} finally {
			out.close();
			in.close();
		}
		Files.move(tmp.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return hex(digest.digest());
	}

	private static void error(Http.Exchange ex, int status, String code, String message, String bucket, String key)
			throws IOException {
		Element root = Records.create("Error");
		Records.set(root, "Code", code);
		Records.set(root, "Message", message);
		Records.set(root, "RequestId", requestId());
		Records.set(root, "HostId", "127.0.0.1");
		Records.set(root, "BucketName", bucket);
		Records.set(root, "Key", key);
		sendXml(ex, status, root);
	}

	private static void sendXml(Http.Exchange ex, int status, Element root) throws IOException {
		byte[] body = Records.xml(root);
		ex.setHeader("Content-Type", "application/xml");
		ex.setHeader("x-oss-request-id", requestId());
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static void drain(Http.Exchange ex) throws IOException {
		readAll(ex.getRequestBody());
	}

	static byte[] readAll(InputStream in) throws IOException {
		try {
			return in.readAllBytes();
		} finally {
			in.close();
		}
	}

	/** The MD5 hex of a file's content, upper case. */
	static String md5(File file) throws IOException {
		MessageDigest digest = digest();
		InputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[64 * 1024];
			int n;
			while ((n = in.read(buffer)) > 0) {
				digest.update(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		return hex(digest.digest());
	}

	private static String md5(byte[] data) {
		return hex(digest().digest(data));
	}

	private static MessageDigest digest() {
		try {
			return MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String hex(byte[] bytes) {
		StringBuilder s = new StringBuilder();
		for (byte b : bytes) {
			s.append(String.format("%02X", b & 0xff));
		}
		return s.toString();
	}

	private static String httpDate(long time) {
		SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format.format(new Date(time));
	}

	private static String requestId() {
		return UUID.randomUUID().toString().replace("-", "").substring(0, 24).toUpperCase(Locale.ROOT);
	}

	private static void deleteFolder(File folder) {
		File[] files = folder.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
		folder.delete();
	}
}
