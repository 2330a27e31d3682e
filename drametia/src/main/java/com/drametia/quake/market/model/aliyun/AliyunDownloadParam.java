package com.drametia.quake.market.model.aliyun;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class AliyunDownloadParam {

	/**
	 * Declared as Long rather than long, so a missing userId stays null.
	 */
	private Long userId;

	private String localFolderPath;

	private String fileType;
	
	private String fileIds;

	
	/**
	 * The no-arg constructor is needed for JAXB unmarshalling and leaves every field null.
	 */
	public AliyunDownloadParam(){
		
	}
	
	/**
	 * Stores the values as given. fileIds is a single String, not a list.
	 */
	public AliyunDownloadParam(Long userId, String localFolderPath,
			String fileType, String fileIds) {
		super();
		this.userId = userId;
		this.localFolderPath = localFolderPath;
		this.fileType = fileType;
		this.fileIds = fileIds;
	}

	
	/**
	 * @return the userId
	 */
	public Long getUserId() {
		return userId;
	}

	/**
	 * @param userId the userId to set
	 */
	public void setUserId(Long userId) {
		this.userId = userId;
	}

	/**
	 * @return the localFolderPath
	 */
	public String getLocalFolderPath() {
		return localFolderPath;
	}

	/**
	 * @param localFolderPath the localFolderPath to set
	 */
	public void setLocalFolderPath(String localFolderPath) {
		this.localFolderPath = localFolderPath;
	}

	/**
	 * @return the fileType
	 */
	public String getFileType() {
		return fileType;
	}

	/**
	 * @param fileType the fileType to set
	 */
	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	/**
	 * @return the fileIds
	 */
	public String getFileIds() {
		return fileIds;
	}

	/**
	 * @param fileIds the fileIds to set
	 */
	public void setFileIds(String fileIds) {
		this.fileIds = fileIds;
	}

	
	
}
