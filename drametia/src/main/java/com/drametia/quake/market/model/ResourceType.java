package com.drametia.quake.market.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * 资源分类, 用作检索标签
 */
@XmlRootElement(name = "ResourceType")
public class ResourceType implements Serializable {

	/**
	 * Keep this UID unchanged while older serialized copies must still be readable.
	 */
	private static final long serialVersionUID = -4735014236553917180L;

	//分类编码
	private String resourceTypeCode;

	//分类名称
	private String resourceTypeName;

	/**
	 * @return the resourceTypeCode
	 */
	public String getResourceTypeCode() {
		return resourceTypeCode;
	}

	/**
	 * @param resourceTypeCode the resourceTypeCode to set
	 */
	public void setResourceTypeCode(String resourceTypeCode) {
		this.resourceTypeCode = resourceTypeCode;
	}

	/**
	 * @return the resourceTypeName
	 */
	public String getResourceTypeName() {
		return resourceTypeName;
	}

	/**
	 * @param resourceTypeName the resourceTypeName to set
	 */
	public void setResourceTypeName(String resourceTypeName) {
		this.resourceTypeName = resourceTypeName;
	}

}
