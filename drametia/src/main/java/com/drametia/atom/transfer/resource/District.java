package com.drametia.atom.transfer.resource;

import java.io.Serializable;

/**
 * <p>
 * Title: 行政区域：省或市
 * </p>
 * <p>
 * Passed to the remote services by Java serialization; the client reads none of its fields.
 * </p>
 */
public class District implements Serializable {
	private static final long serialVersionUID = -1130537825297058367L;
}
