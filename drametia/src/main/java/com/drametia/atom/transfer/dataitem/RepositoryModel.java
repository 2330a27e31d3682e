package com.drametia.atom.transfer.dataitem;

import java.io.Serializable;

/**
 * <p>
 * Title: 代表资源空间的一个存储库
 * </p>
 * <p>
 * Passed to the remote services by Java serialization; the client reads none of its fields.
 * </p>
 */
public class RepositoryModel implements Serializable {
	private static final long serialVersionUID = -4407322358007601963L;
}
