package com.drametia.quake.market.model;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * 月度文件
 */
@XmlRootElement(name = "MonFile")
public class MonFile extends DownloadResource {

	/**
	 * Keep this UID unchanged while older serialized copies must still be readable.
	 */
	private static final long serialVersionUID = 2751972881932481041L;

	//monthcode
	private String startMonthCode;
	private String endMonthCode;

	//区号
	private String areaCode;
	//月文件类型:PRC RTO 等
	private String fileTypeCode;
	
	//是否下载过
	private boolean downloaded;

	//下载权限 注: 检索时需要授权
	private boolean authorized;
	
	/**
	 * @return the monthCode
	 */
	public String getMonthCode() {
		// monthCode is only an alias of startMonthCode. setMonthCode overwrites the start of the
		// range and leaves endMonthCode untouched.
		return startMonthCode;
	}

	/**
	 * @param monthCode the monthCode to set
	 */
	public void setMonthCode(String monthCode) {
		this.startMonthCode = monthCode;
	}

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
	 * @param endMonthCode the endMonthCode to set
	 */
	public void setEndMonthCode(String endMonthCode) {
		this.endMonthCode = endMonthCode;
	}

	/**
	 * @return the endMonthCode
	 */
	public String getEndMonthCode() {
		return endMonthCode;
	}

	/**
	 * @return the startMonthCode
	 */
	public String getStartMonthCode() {
		return startMonthCode;
	}

	/**
	 * @param startMonthCode the startMonthCode to set
	 */
	public void setStartMonthCode(String startMonthCode) {
		this.startMonthCode = startMonthCode;
	}

	/**
	 * @return the fileTypeCode
	 */
	public String getFileTypeCode() {
		return fileTypeCode;
	}

	/**
	 * @param fileTypeCode the fileTypeCode to set
	 */
	public void setFileTypeCode(String fileTypeCode) {
		this.fileTypeCode = fileTypeCode;
	}

	/**
	 * @return the downloaded
	 */
	public boolean isDownloaded() {
		// False for a new instance until set. It records whether this file was downloaded before.
		return downloaded;
	}

	/**
	 * @param downloaded the downloaded to set
	 */
	public void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}

	/**
	 * @return the authorized
	 */
	public boolean isAuthorized() {
		// False for a new instance. The field note says that retrieval requires authorization.
		return authorized;
	}

	/**
	 * @param authorized the authorized to set
	 */
	public void setAuthorized(boolean authorized) {
		this.authorized = authorized;
	}

	
}
