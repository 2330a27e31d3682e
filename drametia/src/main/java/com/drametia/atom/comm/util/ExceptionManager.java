/*
 * Maps the class of an exception raised while calling the server to a fixed user-facing message.
 */
package com.drametia.atom.comm.util;

import java.io.FileNotFoundException;
import java.io.StreamCorruptedException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;

/**
 * ExceptionManager 处理client->server间常用的网络异常<br>
 * 如：<br>
 * 网络不通异常、<br>
 */
public class ExceptionManager {
	/**
	 * 处理异常，返回处理完后的提示信息 注意，此方法被调用时，应该处理之后再进一步对相关信息进行包装
	 * 
	 * @param _class
	 *            异常的class类
	 * @param _urlConnection
	 *            发生异常的连接
	 * @return 处理完后的提示信息
	 */
	public static String procException(Class<?> _class,
			HttpURLConnection _urlConnection) {
		String result;
		// Classes are compared by identity, so subclasses fall through to the generic message;
		// refused connections, timeouts and unreachable hosts share the cannot-connect text.
		if (_class == ConnectException.class
				|| _class == SocketTimeoutException.class
				|| _class == NoRouteToHostException.class) {
			result = "无法连接到服务器！";
		} else if (_class == StreamCorruptedException.class) {
			result = "当前用户未登录";
		} else if (_class == FileNotFoundException.class) {
			result = "指定服务不存在!";
		} else {
			result = "调用服务端服务过程中出现错误";
		}
		return result;
	}
}
