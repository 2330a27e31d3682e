package com.drametia.atom.transfer.projectindex;

import java.io.Serializable;

/**
 * <p>
 * Title: 建设项目指标
 * </p>
 * <p>
 * Passed to the remote services by Java serialization; the client reads none of its fields.
 * </p>
 */
public class ProjectIndex implements Serializable {
	private static final long serialVersionUID = 2811881612450071422L;
}
