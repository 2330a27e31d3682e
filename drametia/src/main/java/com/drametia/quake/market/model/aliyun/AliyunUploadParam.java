/*
 * Holds the values a caller records for one upload: uploader ID and name, local file path, type,
 * description and whether a same-named file already existed. It has no logic of its own. Callers
 * fill it through the full constructor or the setters, and JAXB maps it through the public
 * getter/setter pairs.
 */
package com.drametia.quake.market.model.aliyun;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * 上传到阿里云的自定义资源的保存信息
 */
@XmlRootElement(name = "AliyunUploadParam")
public class AliyunUploadParam {

	//上传用户ID
	private Long loginId;

	private String userName;

	//本地文件路径, 文件名即存储 key 的最后一段
	private String localPath;

	//资源类型: QUOTA_TEMP COMP_LIB NORM
	private String type;

	private String description;

	//上传前存储中是否已有同名文件
	private boolean fileExist;

	/**
	 * The no-arg constructor is needed for JAXB unmarshalling and leaves every field unset.
	 */
	public AliyunUploadParam() {

	}

	/**
	 * Sets all six fields straight from the arguments with no checks, so null strings or a null
	 * loginId are stored as given.
	 */
	public AliyunUploadParam(Long loginId, String userName, String localPath,
			String type, String description, boolean fileExist) {
		super();
		this.loginId = loginId;
		this.userName = userName;
		this.localPath = localPath;
		this.type = type;
		this.description = description;
		this.fileExist = fileExist;
	}

	/**
	 * Boxed, so this is null when left unset, and unboxing it to long would then throw
	 * NullPointerException.
	 */
	public Long getLoginId() {
		return loginId;
	}

	public void setLoginId(Long loginId) {
		this.loginId = loginId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * False unless set, which includes every object made with the no-arg constructor.
	 */
	public boolean isFileExist() {
		return fileExist;
	}

	public void setFileExist(boolean fileExist) {
		this.fileExist = fileExist;
	}

}
