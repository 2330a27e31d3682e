package com.drametia.hyplat.app.util;

import java.io.Serializable;

/**
 * <p>
 * Title: 分组查询的过滤条件
 * </p>
 * <p>
 * Passed to the remote search services by Java serialization; the client builds none itself.
 * </p>
 */
public class Having implements Serializable {
	private static final long serialVersionUID = 2747745697889554115L;
}
