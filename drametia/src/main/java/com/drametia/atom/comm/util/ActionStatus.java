/*
 * Status an exception listener returns; ServiceListenerTable stops dispatch on HANDLED or FAIL and
 * moves to the next listener on SKIP_TO_NEXT.
 */
package com.drametia.atom.comm.util;

/**
 * 当提供给其它组件的注册接口类<br>
 * 返回的状态码左以下三种状态：<br>
 * HANDLED：表示此类型异常已被外部程序处理，COMM组件无需再提醒处理失败，不需要继续调用注册队列中的后续监听器<br>
 * FAIL：表示此类型异常已被外部程序处理失败，COMM组件需要做出操作失败的提醒，不需要继续调用注册队列中的后续监听器<br>
 * SKIP_TO_NEXT：表示此异常外部程序也未处理，需要COMM组件提示异常并继续调用注册队列中的后续监听器
 * 
 */
public enum ActionStatus {
	HANDLED, FAIL, SKIP_TO_NEXT
}
