package com.drametia.atom.transfer.netdisk;

import java.io.Serializable;

/**
 * <p>
 * Title: 数据节点的标签
 * </p>
 * <p>
 * Passed to the remote services by Java serialization; the client reads none of its fields.
 * </p>
 */
public class Tag implements Serializable {
	private static final long serialVersionUID = -2023974724277413917L;
}
