package com.drametia.quake.market.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 品牌资源文件
 */
@XmlRootElement(name = "BrandFile")
@XmlAccessorType(XmlAccessType.FIELD)
public class BrandFile extends DownloadResource {

	/**
	 * JAXB binds the fields directly (FIELD access), so the XML carries startMonthCode and no
	 * separate monthCode element. Keep this UID unchanged while older serialized copies must still
	 * load.
	 */
	private static final long serialVersionUID = 2751972881932481041L;

	//monthcode
	private String startMonthCode;
	private String endMonthCode;

	//区号
	private String areaCode;
	//月文件类型:PRC RTO 等
	private String fileTypeCode;
	
	//下载权限 注: 检索时需要授权
	private boolean authorized;

	/**
	 * @return the monthCode
	 */
	public String getMonthCode() {
		// monthCode is only an alias of startMonthCode. Reading or writing it touches the start of
		// the range and never endMonthCode.
		return startMonthCode;
	}

	/**
	 * @param monthcode the monthCode to set
	 */
	public void setMonthCode(String monthcode) {
		this.startMonthCode = monthcode;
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
	 * @return the authorized
	 */
	public boolean isAuthorized() {
		// False for a new instance until set. The field note says that retrieval requires
		// authorization.
		return authorized;
	}

	/**
	 * @param authorized the authorized to set
	 */
	public void setAuthorized(boolean authorized) {
		this.authorized = authorized;
	}
	
	
}
