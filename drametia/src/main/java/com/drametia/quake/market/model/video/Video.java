/*
 * Describes one episode of a series as a JAXB-bound, serializable bean whose serieId holds the id
 * of the VideoSerie it belongs to. urlPath, preview and the other text fields are plain strings
 * stored and returned unchanged.
 */
package com.drametia.quake.market.model.video;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * 视频(系列中的一集)
 */
@XmlRootElement(name = "Video")
public class Video implements Serializable {

	/**
	 * Keep this UID unchanged while older serialized copies must still be readable.
	 */
	private static final long serialVersionUID = -6520380813366735437L;

	/**
	 * A primitive long, so an id that was never set reads as 0 rather than null.
	 */
	private long id;

	//名称
	private String name;

	//章节
	private String chapter;

	//集数, 形如 A-9
	private String episode;

	//视频地址, 传给播放页
	private String urlPath;

	//预览图, 也是 ONLINEVIDEO 存储中图标的 key
	private String preview;

	//所属系列ID
	private Long serieId;

	//描述
	private String description;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getChapter() {
		return chapter;
	}

	public void setChapter(String chapter) {
		this.chapter = chapter;
	}

	public String getEpisode() {
		return episode;
	}

	public void setEpisode(String episode) {
		this.episode = episode;
	}

	public String getUrlPath() {
		return urlPath;
	}

	public void setUrlPath(String urlPath) {
		this.urlPath = urlPath;
	}

	public String getPreview() {
		return preview;
	}

	public void setPreview(String preview) {
		this.preview = preview;
	}

	/**
	 * May return null, since serieId is a Long; unboxing it into a long would then throw
	 * NullPointerException.
	 */
	public Long getSerieId() {
		return serieId;
	}

	public void setSerieId(Long serieId) {
		this.serieId = serieId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
