package com.drametia.atom.transfer.resource;

import java.io.Serializable;

/**
 * <p>
 * Title: 资源评论
 * </p>
 * <p>
 * Passed to the remote services by Java serialization; the client reads none of its fields.
 * </p>
 */
public class Comment implements Serializable {
	private static final long serialVersionUID = 4342356222646263396L;
}
