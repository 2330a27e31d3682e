package com.drametia.quake.market.model;

import java.io.Serializable;

/**
 * 用户上传的自定义资源(定额模板、构件库、规约)的公共部分
 */
public class CustomResource implements Serializable {

	/**
	 * Keep this UID unchanged while older serialized copies must still be readable.
	 */
	private static final long serialVersionUID = -1560312097375718329L;

	//资源ID
	private long id;

	//上传用户ID
	private long userId;

	//文件名称
	private String name;

	//文件在下载服务器上的路径(OSS key)
	private String urlPath;

	//描述
	private String description;

	/**
	 * @return the id
	 */
	public long getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * @return the userId
	 */
	public long getUserId() {
		return userId;
	}

	/**
	 * @param userId the userId to set
	 */
	public void setUserId(long userId) {
		this.userId = userId;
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

	/**
	 * @return the urlPath
	 */
	public String getUrlPath() {
		return urlPath;
	}

	/**
	 * @param urlPath the urlPath to set
	 */
	public void setUrlPath(String urlPath) {
		this.urlPath = urlPath;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

}
