package com.drametia.quake.market.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * 资源分类的图标
 */
@XmlRootElement(name = "ResourceIcon")
public class ResourceIcon implements Serializable {

	/**
	 * Keep this UID unchanged while older serialized copies must still be readable.
	 */
	private static final long serialVersionUID = 1204978365523402786L;

	//分类名称
	private String typeName;

	//图标文件名
	private String iconName;

	/**
	 * @return the typeName
	 */
	public String getTypeName() {
		return typeName;
	}

	/**
	 * @param typeName the typeName to set
	 */
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	/**
	 * @return the iconName
	 */
	public String getIconName() {
		return iconName;
	}

	/**
	 * @param iconName the iconName to set
	 */
	public void setIconName(String iconName) {
		this.iconName = iconName;
	}

}
