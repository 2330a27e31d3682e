package com.drametia.hyplat.app.util;

import java.io.Serializable;

/**
 * <p>
 * Title: 查询的关联条件
 * </p>
 * <p>
 * Passed to the remote search services by Java serialization; the client builds none itself.
 * </p>
 */
public class Join implements Serializable {
	private static final long serialVersionUID = -8926089562047044710L;
}
