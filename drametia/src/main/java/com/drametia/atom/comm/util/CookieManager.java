/*
 * Keeps one cookie per server in a static map keyed by the trimmed, lower-cased server path, so
 * lookups ignore case and surrounding spaces, and a new registration replaces the old cookie.
 */
package com.drametia.atom.comm.util;

import com.drametia.support.tools.StringUtil;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * ClassName CookieManager
 */
public class CookieManager {
	private static Map<String, String> SERVER_COOKIES = new HashMap<String, String>();

	/** 注册服务器及其终端的cookie，或者更新己保存的cookie */
	public static void registerCookie(String serverPath, String cookie) {
		if (serverPath == null)
			return;
		SERVER_COOKIES.put(serverPath.trim().toLowerCase(), cookie);
	}

	/** 获取服务器的cookie */
	public static String getCookie(String serverPath) {
		if (serverPath == null)
			return "";
		// An unregistered server yields null, unlike the empty string returned for a null path.
		return SERVER_COOKIES.get(serverPath.trim().toLowerCase());
	}

	/** 一个重载，以提供更方便的调用 */
	public static String getCookie(URL url) {
		if (url == null)
			return "";
		return getCookie(StringUtil.getServerPath(url));
	}
}
