package com.drametia.atom.transfer.netdisk;

/**
 * <p>
 * Title: 拥有可链接路径的对象接口
 * </p>
 * <p>
 * Description:用于定位可访问对象的统一资源定位符
 * </p>
 */
public interface ILinkable {
	/**
	 * 获取对象的链接。链接是由中、英文、数字组成
	 * 
	 * @return 对象的链接
	 */
	String getLink();
	
	/**
	 * 获取对象的名称。对象的名称是由中、英文、数字组成
	 * 
	 * @return 对象的名称
	 */
	String getName();
}
