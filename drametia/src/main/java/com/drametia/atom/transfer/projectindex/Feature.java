package com.drametia.atom.transfer.projectindex;

import java.io.Serializable;

/**
 * <p>
 * Title: 单位工程特征
 * </p>
 * <p>
 * Passed to the remote services by Java serialization; the client reads none of its fields.
 * </p>
 */
public class Feature implements Serializable {
	private static final long serialVersionUID = -627603427456697867L;
}
