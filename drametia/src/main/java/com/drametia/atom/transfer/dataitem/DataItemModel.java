package com.drametia.atom.transfer.dataitem;

import java.io.Serializable;

/**
 * <p>
 * Title: 资源空间的一个数据项，目录和文档的父类
 * </p>
 * <p>
 * Passed to the remote services by Java serialization; the name comes filled from the server.
 * </p>
 */
public class DataItemModel implements Serializable {
	private static final long serialVersionUID = 4315578846206163929L;

	/** 数据项名称 */
	private String name;

	public String getName() {
		return name;
	}
}
