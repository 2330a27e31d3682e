package com.drametia.hyplat.app.util;

import java.io.Serializable;

/**
 * <p>
 * Title: 查询条件
 * </p>
 * <p>
 * Passed to the remote search services by Java serialization; the client builds none itself.
 * </p>
 */
public class QueryInfo implements Serializable {
	private static final long serialVersionUID = -1464640061532920290L;
}
