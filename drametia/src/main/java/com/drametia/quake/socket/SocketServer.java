/*
 * Listens on the loopback address only and hands each accepted connection to a new SocketHandler
 * thread. run tries port 9190 and falls back to 19190 when binding or accepting on the first
 * throws an IOException. The bound port is kept in USING_PORT so closeSocketServer can clear the
 * flag and then connect to itself, waking the blocked accept so the loop can exit.
 */
package com.drametia.quake.socket;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class SocketServer implements Runnable {
	public static final int PORT = 9190;
	public static final int PORT_BACKUP = 19190;// 备用端口
	private volatile boolean flag = true;
	private volatile int USING_PORT;

	@Override
	public void run() {
		// 端口设定
		try {
			createServerSocket(PORT);
		} catch (IOException eio) {
			eio.printStackTrace();
			// 主端口不成功，将试用备用端口
			try {
				createServerSocket(PORT_BACKUP);
			} catch (IOException eio2) {
				eio2.printStackTrace();
			} catch (SecurityException ese) {
				ese.printStackTrace();
			}
		} catch (SecurityException ese) {
			ese.printStackTrace();
		}
	}

	private void createServerSocket(int port) throws IOException {
		// A backlog of 0 lets ServerSocket pick its default queue length. Binding to
		// getByName(null) limits clients to the loopback interface.
		ServerSocket serverSocket = new ServerSocket(port, 0, InetAddress.getByName(null));
		USING_PORT = port;
		try {
			while (flag) {
				// 阻塞，等待来自某个client的请求
				Socket socket = serverSocket.accept();
				new Thread(new SocketHandler(socket)).start();
			}
		} finally {
			serverSocket.close();
		}
	}
	
	public void closeSocketServer() {
		flag = false;
		// 连接自身以解除accept阻塞
		try {
			InetAddress addr = InetAddress.getByName(null);
			Socket socket = new Socket(addr, USING_PORT);
			// 自动冲洗输出流
			PrintWriter out = new PrintWriter(new BufferedWriter(
					new OutputStreamWriter(socket.getOutputStream())), true);
			// The self-connection gets its own handler, which closes at once because the first
			// line is not #DRAMETIA#. The accept loop then sees flag false and closes the server
			// socket.
			out.println("#END_CONNECTION#");
			socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
}
