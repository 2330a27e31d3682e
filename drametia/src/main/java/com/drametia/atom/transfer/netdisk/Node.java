package com.drametia.atom.transfer.netdisk;

import java.io.Serializable;

/**
 * <p>
 * Title: 数据节点：仓库、目录或文件
 * </p>
 * <p>
 * Passed to the remote services by Java serialization; the client reads none of its fields.
 * </p>
 */
public class Node implements Serializable {
	private static final long serialVersionUID = 2169402401859679906L;
}
