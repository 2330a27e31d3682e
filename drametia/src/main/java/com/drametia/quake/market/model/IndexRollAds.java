package com.drametia.quake.market.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * 首页滚动广告
 */
@XmlRootElement(name = "IndexRollAds")
public class IndexRollAds implements Serializable {

	/**
	 * Keep this UID unchanged while older serialized copies must still be readable.
	 */
	private static final long serialVersionUID = 5620316873493390746L;

	//广告图片文件名
	private String name;

	//点击广告时打开的地址
	private String url;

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
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @param url the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}

}
