package com.drametia.atom.transfer.dataitem;

/**
 * <p>
 * Title: 代表资源空间的一个具体资源
 * </p>
 * <p>
 * Description: 包括文档和文件
 * </p>
 */
public class DocumentModel extends DataItemModel {

	/**
	 * Adds no fields; only the type marks a document.
	 */
	private static final long serialVersionUID = -2555319205906026924L;
	
}
