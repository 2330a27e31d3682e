package com.drametia.atom.transfer.actor;

import java.io.Serializable;

/**
 * <p>
 * Title: 用户
 * </p>
 * <p>
 * Passed to the remote services by Java serialization; the client reads none of its fields.
 * </p>
 */
public class UserDataModel implements Serializable {
	private static final long serialVersionUID = -5543295995037540672L;
}
