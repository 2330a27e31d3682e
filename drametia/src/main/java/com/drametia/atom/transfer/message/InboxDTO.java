package com.drametia.atom.transfer.message;

import java.io.Serializable;

/**
 * <p>
 * Title: 收件箱中的一条消息
 * </p>
 * <p>
 * Passed to the remote services by Java serialization; the client reads none of its fields.
 * </p>
 */
public class InboxDTO implements Serializable {
	private static final long serialVersionUID = 5041497930369764749L;
}
