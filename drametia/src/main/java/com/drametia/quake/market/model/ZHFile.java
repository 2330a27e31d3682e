package com.drametia.quake.market.model;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * 综合价文件
 */
@XmlRootElement(name = "ZHFile")
public class ZHFile extends DownloadResource {

	/**
	 * Keep this UID unchanged while older serialized copies must still be readable.
	 */
	private static final long serialVersionUID = -5207338405657342219L;

	//文件类型: 软件编码 + 文件类型, 如 V3ZH
	private String fileTypeCode;

	//日期编码
	private String dateCode;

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
	 * @return the dateCode
	 */
	public String getDateCode() {
		return dateCode;
	}

	/**
	 * @param dateCode the dateCode to set
	 */
	public void setDateCode(String dateCode) {
		this.dateCode = dateCode;
	}

}
