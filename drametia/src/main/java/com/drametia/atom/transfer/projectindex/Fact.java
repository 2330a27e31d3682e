package com.drametia.atom.transfer.projectindex;

import java.io.Serializable;

/**
 * <p>
 * Title: 指标事实
 * </p>
 * <p>
 * Passed to the remote services by Java serialization; the client reads none of its fields.
 * </p>
 */
public class Fact implements Serializable {
	private static final long serialVersionUID = -4706067791600688765L;
}
