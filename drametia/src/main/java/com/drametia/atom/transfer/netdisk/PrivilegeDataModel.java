/*
 * Serializable holder pairing a node's NodePrivilege with an ActorModel; both fields start null
 * and are read and written only through plain accessors, with no validation.
 */
package com.drametia.atom.transfer.netdisk;

import com.drametia.atom.transfer.actor.ActorModel;

import java.io.Serializable;

/**
 * <p>
 * Title: 用于保存一个节点的权限
 * </p>
 */
public class PrivilegeDataModel implements Serializable {
	private static final long serialVersionUID = -3946094690090531577L;
	private NodePrivilege nodePrivilege;
	private ActorModel actor;

	public NodePrivilege getNodePrivilege() {
		return nodePrivilege;
	}

	public void setNodePrivilege(NodePrivilege nodePrivilege) {
		this.nodePrivilege = nodePrivilege;
	}

	public ActorModel getActor() {
		return actor;
	}

	public void setActor(ActorModel actor) {
		this.actor = actor;
	}
}
