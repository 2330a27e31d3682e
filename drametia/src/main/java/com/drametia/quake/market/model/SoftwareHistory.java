package com.drametia.quake.market.model;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * 软件历史版本
 */
@XmlRootElement(name = "SoftwareHistory")
public class SoftwareHistory extends DownloadResource {

	/**
	 * Keep this UID unchanged while older serialized copies must still be readable.
	 */
	private static final long serialVersionUID = -1794316627365403513L;

	//版本
	private String version;

	//所属软件
	private Software belongto;

	/**
	 * @return the version
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * @param version the version to set
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * @return the software this version belongs to
	 */
	public Software getBelongto() {
		return belongto;
	}

	/**
	 * @param belongto the belongto to set
	 */
	public void setBelongto(Software belongto) {
		this.belongto = belongto;
	}

}
