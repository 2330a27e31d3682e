package com.drametia.atom.transfer.project;

import java.io.Serializable;

/**
 * <p>
 * Title: 项目包含的任务
 * </p>
 * <p>
 * Passed to the remote services by Java serialization; the client reads none of its fields.
 * </p>
 */
public class TaskDataModel implements Serializable {
	private static final long serialVersionUID = 1736442888852680793L;
}
