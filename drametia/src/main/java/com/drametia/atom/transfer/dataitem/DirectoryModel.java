/*
 * DataItemModel subtype for a directory; toString wraps its name in a Chinese folder label.
 */
package com.drametia.atom.transfer.dataitem;

/**
 * <p>
 * Title: 代表资源空间的一个目录，用于发送命令数据
 * </p>
 */
public class DirectoryModel extends DataItemModel {

	private static final long serialVersionUID = -7998731627784975607L;
	
	@Override
	public String toString() {
		return String.format("文件夹【%s】", this.getName());
	}
}
