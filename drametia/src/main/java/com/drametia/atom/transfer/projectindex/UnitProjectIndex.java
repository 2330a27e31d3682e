package com.drametia.atom.transfer.projectindex;

import java.io.Serializable;

/**
 * <p>
 * Title: 单位工程指标
 * </p>
 * <p>
 * Passed to the remote services by Java serialization; the client reads none of its fields.
 * </p>
 */
public class UnitProjectIndex implements Serializable {
	private static final long serialVersionUID = -6855118613327198522L;
}
