package com.drametia.atom.transfer.project;

import java.io.Serializable;

/**
 * <p>
 * Title: 项目所属客户
 * </p>
 * <p>
 * Passed to the remote services by Java serialization; the client reads none of its fields.
 * </p>
 */
public class CustomerDataModel implements Serializable {
	private static final long serialVersionUID = 1562551593639072302L;
}
