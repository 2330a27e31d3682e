/*
 * Models one downloadable software update with a version, an MD5 checksum and a guid. Further
 * SoftwareUpdate entries can be nested in its updates list, so updates can form a tree. The
 * oldversion and updateType fields are transient, so Java serialization skips them.
 */
package com.drametia.quake.market.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * 定额终端软件更新，主要是针对清单宝升级
 */
@XmlRootElement
public class SoftwareUpdate extends DownloadResource {

	private static final long serialVersionUID = -8669731156678876385L;
	
	/**
	 * FULL_VERSION or PATCH. A new instance starts as PATCH until setUpdateType is called.
	 */
	public static enum UPDATE_TYPE{
		FULL_VERSION,
		PATCH;
	}
	
	/**
	 * 版本
	 */
	private String version;
	
	/**
	 * 用于校验文件完整性的md5码
	 */
	private String md5Value;

	private String guid;

	/**
	 * The transient modifier only drops this field from Java serialization. JAXB's default binding
	 * still maps it through the public getter and setter.
	 */
	private transient String oldversion;	
	/**
	 * 用于计算升级路径的变量
	 */
	private transient UPDATE_TYPE updateType = UPDATE_TYPE.PATCH;
	
	/**
	 * 想要更新的文件列表
	 */
	private  List<SoftwareUpdate> updates = new ArrayList<SoftwareUpdate>();
	
	/**
	 * 升级文件版本信息，由：日期-区号标识-文件更新版本号组成 示例：20150101-01-0001
	 * 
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

	
	public String getMd5Value() {
        return md5Value;
    }
	
	/**
	 * @param md5Value the md5Value to set
	 */
	public void setMd5Value(String md5Value) {
		this.md5Value = md5Value;
	}

	
	public String getOldversion() {
		return oldversion;
	}
	
	public void setOldversion(String oldversion) {
		this.oldversion = oldversion;
	}

	public String getGuid() {
		return guid;
	}
	
	public void setGuid(String guid) {
		this.guid = guid;
	}

	public UPDATE_TYPE getUpdateType() {
		return updateType;
	}
	
	
	public void setUpdateType(UPDATE_TYPE updateType) {
		this.updateType = updateType;
	}


	public List<SoftwareUpdate> getUpdates() {
		// Returns the live list, so adding to it changes this update's children. It starts as an
		// empty ArrayList and is null only after setUpdates(null).
		return updates;
	}

	public void setUpdates(List<SoftwareUpdate> updates) {
		this.updates = updates;
	}
	
}
