package com.drametia.quake.client.service.impl;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 判断服务器地址是否可用
 */
public class URLAvailability {
	/** 连接和读取的超时（毫秒） */
	private static final int TIMEOUT = 3000;

	/**
	 * The address counts as available when a GET on it answers 200 within the timeouts (redirects
	 * are followed). A malformed address, a refused or timed-out connection, or any other status
	 * gives false.
	 * 
	 * @param urlStr 地址，如 http://host:port/quake
	 */
	public boolean available(String urlStr) {
		HttpURLConnection connection = null;
		try {
			URL url = new URL(urlStr);
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setRequestMethod("GET");
			connection.setUseCaches(false);
			return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
		} catch (IOException e) {
			return false;
		} catch (ClassCastException e) {
			// not an http(s) address
			return false;
		} catch (IllegalArgumentException e) {
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
