/*
 * Describes a file server root as a serializable, XML-bindable bean holding a disk path, a code
 * that ties it to a file server, an encoding and an id. It has plain accessors only and checks no
 * input.
 */
package com.drametia.quake.market.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * 文件服务器根目录, 默认启动服务器的文件目录，在生成urls时为urls的一部分， 此实体供endpoint配置使用
 */
@XmlRootElement(name = "ServerRoot")
public class ServerRoot implements Serializable {

	private static final long serialVersionUID = 7492908425805620952L;

	/**
	 * The field name is capitalized, but JAXB binds through the public getId/setId pair, so the
	 * XML element is named id.
	 */
	private int Id;

	private String rootUrl; // 文件夹目录, 磁盘路径

	private String code; // 关联文件server编码

	private String enCoding;
		
	
	public int getId() {
		return Id;
	}

	public void setId(int id) {
		// The field and parameter differ only in case, so no this qualifier is needed here.
		Id = id;
	}

	/**
	 * 根目录: 磁盘路径
	 * 
	 * @return
	 */
	public String getRootUrl() {
		return rootUrl;
	}

	public void setRootUrl(String rootUrl) {
		this.rootUrl = rootUrl;
	}

	/**
	 * 该Server提供的服务, 值: Resource#srcServer,
	 * 
	 * @param code
	 */

	public void setCode(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public String getEnCoding() {
		return enCoding;
	}

	public void setEnCoding(String enCoding) {
		this.enCoding = enCoding;
	}
	
	

}
