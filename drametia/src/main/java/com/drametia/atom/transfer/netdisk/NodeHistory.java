package com.drametia.atom.transfer.netdisk;

import java.io.Serializable;

/**
 * <p>
 * Title: 数据节点的一个历史版本
 * </p>
 * <p>
 * Passed to the remote services by Java serialization; the client reads none of its fields.
 * </p>
 */
public class NodeHistory implements Serializable {
	private static final long serialVersionUID = -1578347820262966098L;
}
