/*
 * Message state values, kept as Chinese label strings for unread, read, draft and sent.
 */
package com.drametia.atom.transfer.message;

public class MessageStates {
	public static final String STATE_UNREAD = "未读";
	public static final String STATE_READED = "已读";
	public static final String STATE_DRAFT = "草稿";
	public static final String STATE_SENT = "已发送";
}
