package com.drametia.quake.market.model;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * 软件
 */
@XmlRootElement(name = "Software")
public class Software extends DownloadResource {

	/**
	 * Keep this UID unchanged while older serialized copies must still be readable.
	 */
	private static final long serialVersionUID = 6034218797425170931L;

	//软件唯一标识, 与注册表中的安装信息对应
	private String guid;

	//版本, 形如 V1.2.3
	private String version;

	//软件运行时的进程名
	private String processName;

	/**
	 * @return the guid
	 */
	public String getGuid() {
		return guid;
	}

	/**
	 * @param guid the guid to set
	 */
	public void setGuid(String guid) {
		this.guid = guid;
	}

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
	 * @return the processName
	 */
	public String getProcessName() {
		return processName;
	}

	/**
	 * @param processName the processName to set
	 */
	public void setProcessName(String processName) {
		this.processName = processName;
	}

}
