package com.drametia.atom.transfer.dataitem;

import java.io.Serializable;

/**
 * <p>
 * Title: 资源空间数据项的标签
 * </p>
 * <p>
 * Passed to the remote services by Java serialization; the client reads none of its fields.
 * </p>
 */
public class TagModel implements Serializable {
	private static final long serialVersionUID = -1625775751847738612L;
}
