package com.drametia.quake.market.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * 辖区(市)
 */
@XmlRootElement(name = "Area")
public class Area implements Serializable {

	/**
	 * Keep this UID unchanged while older serialized copies must still be readable.
	 */
	private static final long serialVersionUID = 3925613880497405781L;

	//区号, 如 3502
	private String areaCode;

	//辖区名称
	private String areaName;

	/**
	 * @return the areaCode
	 */
	public String getAreaCode() {
		return areaCode;
	}

	/**
	 * @param areaCode the areaCode to set
	 */
	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	/**
	 * @return the areaName
	 */
	public String getAreaName() {
		return areaName;
	}

	/**
	 * @param areaName the areaName to set
	 */
	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

}
