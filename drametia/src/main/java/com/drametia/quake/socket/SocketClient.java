/*
 * A command-line test client for the local socket protocol. It connects to SocketServer on the
 * loopback address and speaks UTF-8 lines: it sends the handshake and stops unless the reply is
 * "quake". It then queries user name, password and version, and sends a sample upload, an
 * unrecognised line and a show-frame command, printing each reply. Last it sends the end marker,
 * and the finally block closes the socket on every path.
 */
package com.drametia.quake.socket;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;

public class SocketClient {
	public static void main(String[] args) throws IOException { 
		// 本机地址
		InetAddress addr = InetAddress.getByName(null); 
		System.out.println("addr:"+addr);
		// Only the primary port is tried, so this client cannot reach a server that fell back to
		// PORT_BACKUP.
		Socket socket = new Socket(addr, SocketServer.PORT); 
		try { 
			System.out.println("socket:"+socket);
			BufferedReader in = new BufferedReader(
			new InputStreamReader(socket.getInputStream(),"UTF-8")); 
			//自动冲洗输出流 
			PrintWriter out = new PrintWriter( 
			new BufferedWriter(new OutputStreamWriter( 
			socket.getOutputStream(), "UTF-8")), true);
			out.println("#DRAMETIA#");
			String line=in.readLine();
			System.out.println("validate:"+line);
			if(!"quake".equals(line)) return;
			out.println("#IS_QUAKE#");
			line=in.readLine();
			System.out.println("isquake:"+line);
			out.println("#GET_USERNAME#");
			line=in.readLine();
			System.out.println("用户名:"+line);
			out.println("#GET_PASSWORD#");
			line=in.readLine();
			System.out.println("密码:"+line);
			out.println("#GET_VERSION#");
			line=in.readLine();
			System.out.println("版本:"+line);
			// The handler splits this on '|' into type, numeric login id, user name, local path
			// and an optional description; the comma inside the description is not a separator.
			out.println("#UPLOAD#QUOTA_TEMP|12277|testuser|D:\\安装工程技术2011.xls|文件的描述,亲");
			System.out.println(in.readLine());
			// A line that matches no command gets the single reply unknownInput from the handler.
			out.println("中文");
			line=in.readLine();
			System.out.println("中文返回:"+line);
			out.println("#SHOW_FRAME:信息价#");
			line=in.readLine();
			System.out.println("显示某一界面返回:"+line);
			out.println("#END_CONNECTION#");
		} finally { 
		socket.close(); 
		}
	}

}
