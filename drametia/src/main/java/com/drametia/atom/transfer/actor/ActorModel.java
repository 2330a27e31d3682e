package com.drametia.atom.transfer.actor;

import java.io.Serializable;

/**
 * <p>
 * Title: 参与者，用户或用户组
 * </p>
 * <p>
 * Passed to the remote services by Java serialization; the client reads none of its fields.
 * </p>
 */
public class ActorModel implements Serializable {
	private static final long serialVersionUID = 377534015780530059L;
}
