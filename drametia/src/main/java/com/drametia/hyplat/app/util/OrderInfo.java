package com.drametia.hyplat.app.util;

import java.io.Serializable;

/**
 * <p>
 * Title: 排序条件
 * </p>
 * <p>
 * Passed to the remote search services by Java serialization; the client builds none itself.
 * </p>
 */
public class OrderInfo implements Serializable {
	private static final long serialVersionUID = -7997254950276741277L;
}
