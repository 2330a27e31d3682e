/*
 * Static registry of exception listeners. noticeListeners calls them in registration order until
 * one returns HANDLED or FAIL. It returns the last status it got, or SKIP_TO_NEXT when no listener
 * is registered.
 */
package com.drametia.atom.comm.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用的异常通告管理类
 */
public class ServiceListenerTable {
	private static List<ICommExceptionListener> listeners = new ArrayList<ICommExceptionListener>();

	/** 发出异常消息 */
	public static ActionStatus noticeListeners(String _serverPath,
			Class<?> _exceptionClass, String _message) {
		// 默认返回为需要显示：
		ActionStatus result = ActionStatus.SKIP_TO_NEXT;
		for (ICommExceptionListener item : listeners) {
			result = item.action(_serverPath, _exceptionClass, _message);
			if (result == ActionStatus.HANDLED
					|| result == ActionStatus.FAIL) {
				break;
			}
		}
		return result;
	}

	/** 添加异常监听器 */
	public static void addListener(ICommExceptionListener _listener) {
		// Null listeners and ones already present, judged by equals, are ignored.
		if (_listener != null && listeners.indexOf(_listener)< 0) {
			listeners.add(_listener);
		}
	}

	public static void clear() {
		listeners.clear();
	}
}
