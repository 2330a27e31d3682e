package com.drametia.atom.transfer.projectindex;

import java.io.Serializable;

/**
 * <p>
 * Title: 指标维度
 * </p>
 * <p>
 * Passed to the remote services by Java serialization; the client reads none of its fields.
 * </p>
 */
public class Dimension implements Serializable {
	private static final long serialVersionUID = -110644600279639869L;
}
