package com.drametia.atom.transfer.project;

import java.io.Serializable;

/**
 * <p>
 * Title: 项目归档存储信息
 * </p>
 * <p>
 * Passed to the remote services by Java serialization; the client reads none of its fields.
 * </p>
 */
public class ProjectArchivingModel implements Serializable {
	private static final long serialVersionUID = -773483427561048400L;
}
