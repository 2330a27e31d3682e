package com.drametia.quake.market.model;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * 其他资源(资料、教程), type 为资料类型编码如 ZLTJ ZLAZ ZLJJ
 */
@XmlRootElement(name = "OtherResource")
public class OtherResource extends DownloadResource {

	/**
	 * Adds no fields, so all state comes from DownloadResource. Keep this UID stable for stored
	 * serialized copies.
	 */
	private static final long serialVersionUID = 8514417353318410925L;

}
