package com.drametia.atom.transfer.resource;

import java.io.Serializable;

/**
 * <p>
 * Title: 成果资源的一个版本
 * </p>
 * <p>
 * Passed to the remote services by Java serialization; the client reads none of its fields.
 * </p>
 */
public class ArtifactVersion implements Serializable {
	private static final long serialVersionUID = -936206674926955439L;
}
