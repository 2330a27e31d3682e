package it.sauronsoftware.junique;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for JUnique (it.sauronsoftware.junique), which is not served here: one lock per
 * application id on this machine, and a message channel from later starts to the holder.
 * <p>
 * The lock is a {@link FileLock} on the file {@code <user.home>/.junique/<id>.lock}; the
 * operating system lets go of it when the holding process ends. The holder listens on a loopback
 * {@link ServerSocket} on a free port and writes that port's number into the lock file, where
 * {@link #sendMessage(String, String)} reads it. On the wire a message and its reply are each an
 * int length (-1 for null) followed by that many bytes of UTF-8.
 * </p>
 */
public class JUnique {

	/** How long a sender waits for the holder to have written its port. */
	private static final long PORT_WAIT_MILLIS = 3000L;

	/** How long a sender waits for the holder's reply. */
	private static final int REPLY_TIMEOUT_MILLIS = 30000;

	/**
	 * The locks this process holds, by id. Kept reachable so that the lock file is not closed,
	 * and so its lock not released, by garbage collection.
	 */
	private static final Map<String, Holder> HELD = new HashMap<String, Holder>();

	/**
	 * Takes the lock of the given id on this machine. Messages that later starts send with the same
	 * id reach the handler, on a thread of their own.
	 * 
	 * @throws AlreadyLockedException if another start (or this one) already holds it
	 */
	public static synchronized void acquireLock(String id, MessageHandler handler)
			throws AlreadyLockedException {
		if (HELD.containsKey(id)) {
			throw new AlreadyLockedException(id);
		}
		File file = lockFile(id);
		RandomAccessFile raf = null;
		try {
			file.getParentFile().mkdirs();
			raf = new RandomAccessFile(file, "rw");
			FileLock lock;
			try {
				lock = raf.getChannel().tryLock();
			} catch (OverlappingFileLockException e) {
				lock = null;
			}
			if (lock == null) {
				raf.close();
				throw new AlreadyLockedException(id);
			}
			ServerSocket server = new ServerSocket();
			server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
			byte[] port = String.valueOf(server.getLocalPort()).getBytes(StandardCharsets.US_ASCII);
			FileChannel channel = raf.getChannel();
			channel.truncate(0);
			raf.seek(0);
			raf.write(port);
			channel.force(true);
			Holder holder = new Holder(raf, lock, server, handler);
			HELD.put(id, holder);
			holder.start(id);
		} catch (IOException e) {
			// Without a lock file or a socket there is no way to be reached: the start goes on as
			// the only one.
			if (raf != null && !HELD.containsKey(id)) {
				try {
					raf.close();
				} catch (IOException e1) {
					// nothing left to do
				}
			}
		}
	}

	/**
	 * Sends a message to the handler of the start that holds the lock of the given id.
	 * 
	 * @return the handler's reply, or null if nobody holds the lock or it cannot be reached
	 */
	public static String sendMessage(String id, String message) {
		int port = readPort(id);
		if (port <= 0) {
			return null;
		}
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), REPLY_TIMEOUT_MILLIS);
			socket.setSoTimeout(REPLY_TIMEOUT_MILLIS);
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			writeString(out, message);
			out.flush();
			return readString(new DataInputStream(socket.getInputStream()));
		} catch (IOException e) {
			return null;
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
				// nothing left to do
			}
		}
	}

	private static File lockFile(String id) {
		// The id becomes a file name: anything but letters, digits, '.', '_' and '-' is replaced.
		String name = id.replaceAll("[^A-Za-z0-9._-]", "_");
		return new File(new File(System.getProperty("user.home"), ".junique"), name + ".lock");
	}

	/**
	 * Reads the holder's port from the lock file, waiting a little for a holder that has just taken
	 * the lock and not yet written it.
	 * 
	 * @return the port, or -1 if there is none
	 */
	private static int readPort(String id) {
		synchronized (JUnique.class) {
			// Within the holding process the lock file stays unopened: closing any channel of it
			// may release the process's lock.
			Holder holder = HELD.get(id);
			if (holder != null) {
				return holder.server.getLocalPort();
			}
		}
		File file = lockFile(id);
		long deadline = System.currentTimeMillis() + PORT_WAIT_MILLIS;
		while (true) {
			if (!file.isFile()) {
				return -1;
			}
			try {
				RandomAccessFile raf = new RandomAccessFile(file, "r");
				try {
					byte[] content = new byte[(int) Math.min(raf.length(), 16)];
					raf.readFully(content);
					String text = new String(content, StandardCharsets.US_ASCII).trim();
					if (!text.isEmpty()) {
						return Integer.parseInt(text);
					}
				} finally {
					raf.close();
				}
			} catch (IOException e) {
				return -1;
			} catch (NumberFormatException e) {
				return -1;
			}
			if (System.currentTimeMillis() > deadline) {
				return -1;
			}
			try {
				Thread.sleep(50L);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return -1;
			}
		}
	}

	private static void writeString(DataOutputStream out, String s) throws IOException {
		if (s == null) {
			out.writeInt(-1);
			return;
		}
		byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
		out.writeInt(bytes.length);
		out.write(bytes);
	}

	private static String readString(DataInputStream in) throws IOException {
		int length = in.readInt();
		if (length < 0) {
			return null;
		}
		byte[] bytes = new byte[length];
		in.readFully(bytes);
		return new String(bytes, StandardCharsets.UTF_8);
	}

	/**
	 * A held lock: the open lock file, its lock, and the socket that answers later starts.
	 */
	private static class Holder implements Runnable {

		private final RandomAccessFile file;

		private final FileLock lock;

		private final ServerSocket server;

		private final MessageHandler handler;

		Holder(RandomAccessFile file, FileLock lock, ServerSocket server, MessageHandler handler) {
			this.file = file;
			this.lock = lock;
			this.server = server;
			this.handler = handler;
		}

		void start(String id) {
			Thread thread = new Thread(this, "JUnique-" + id);
			// The lock must not keep the program from ending.
			thread.setDaemon(true);
			thread.start();
		}

		public void run() {
			while (lock.isValid() && file.getChannel().isOpen()) {
				Socket socket;
				try {
					socket = server.accept();
				} catch (IOException e) {
					return;
				}
				try {
					socket.setSoTimeout(REPLY_TIMEOUT_MILLIS);
					String message = readString(new DataInputStream(socket.getInputStream()));
					String reply = handler == null ? null : handler.handle(message);
					DataOutputStream out = new DataOutputStream(socket.getOutputStream());
					writeString(out, reply);
					out.flush();
				} catch (IOException e) {
					// a sender that went away: wait for the next one
				} catch (RuntimeException e) {
					// a failing handler must not end the channel
				} finally {
					try {
						socket.close();
					} catch (IOException e) {
						// nothing left to do
					}
				}
			}
		}
	}
}
