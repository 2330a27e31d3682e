package com.drametia.atom.transfer.netdisk;

import java.io.Serializable;

/**
 * <p>
 * Title: 数据节点上的一条权限
 * </p>
 * <p>
 * Passed to the remote services by Java serialization; the client reads none of its fields.
 * </p>
 */
public class NodePrivilege implements Serializable {
	private static final long serialVersionUID = -1726743141438732731L;
}
