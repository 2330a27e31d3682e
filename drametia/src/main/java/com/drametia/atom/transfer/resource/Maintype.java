package com.drametia.atom.transfer.resource;

import java.io.Serializable;

/**
 * <p>
 * Title: 资源主类型
 * </p>
 * <p>
 * Passed to the remote services by Java serialization; the client reads none of its fields.
 * </p>
 */
public class Maintype implements Serializable {
	private static final long serialVersionUID = -7797809864983803986L;
}
