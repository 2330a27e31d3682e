package com.drametia.quake.market.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * 在线皮肤
 */
@XmlRootElement(name = "Skin")
public class Skin implements Serializable {

	/**
	 * Keep this UID unchanged while older serialized copies must still be readable.
	 */
	private static final long serialVersionUID = -2406011728371553245L;

	//皮肤编码, 即皮肤文件夹名
	private String code;

	//皮肤名称
	private String name;

	/**
	 * @return the code
	 */
	public String getCode() {
		return code;
	}

	/**
	 * @param code the code to set
	 */
	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

}
