/*
 * Describes a video series as a JAXB-bound, serializable bean; its Long id has the same type as
 * Video.serieId, which refers back to it.
 */
package com.drametia.quake.market.model.video;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * 视频系列
 */
@XmlRootElement(name = "VideoSerie")
public class VideoSerie implements Serializable {

	/**
	 * Keep this UID unchanged while older serialized copies must still be readable.
	 */
	private static final long serialVersionUID = 2833915170365930284L;

	/**
	 * A Long, so a series not yet given an id holds null, unlike the primitive id of Video.
	 */
	private Long id;

	//系列名称
	private String name;

	//系列类型, 页面按类型分组
	private String type;

	//商城中该系列的购买页
	private String mallPageUrl;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMallPageUrl() {
		return mallPageUrl;
	}

	public void setMallPageUrl(String mallPageUrl) {
		this.mallPageUrl = mallPageUrl;
	}

}
