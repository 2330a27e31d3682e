package com.drametia.quake.ui.composite.service.model;

import com.drametia.quake.market.model.video.Video;
import com.drametia.quake.ui.composite.service.PlayRecordManager;
import com.drametia.quake.util.StringUtil;
import com.drametia.support.tools.CollectionUtil;

import java.util.Iterator;
import java.util.List;

public class ChapterModel {

	private String name;
	
	private String desc;
	
	private String iconPath;
	
	private List<Video> videos;
	
	private String record;
	
	private Video currentVideo;
	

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
	 * @return the desc
	 */
	public String getDesc() {
		return desc;
	}

	/**
	 * @param desc the desc to set
	 */
	public void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * @return the iconPath
	 */
	public String getIconPath() {
		return iconPath;
	}

	/**
	 * @param iconPath the iconPath to set
	 */
	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	/**
	 * @return the videos
	 */
	public List<Video> getVideos() {
		return videos;
	}

	/**
	 * @param videos the videos to set
	 */
	public void setVideos(List<Video> videos) {
		this.videos = videos;
	}

	/**
	 * @return the record
	 */
	public String getRecord() {
		return record;
	}

	/**
	 * @param record the record to set
	 */
	public void setRecord(String record) {
		this.record = record;
	}
	
	/**
	 * Builds the record text from the shared play records. The first record whose serie id equals
	 * that of the first video and whose chapter equals this name wins, and it also selects the
	 * current video. When any records exist, videos must hold at least one entry.
	 */
	public void setRecord(){
		List<PlayRecord> playrecords = PlayRecordManager.getInstance().getPlayrecords();
		if(CollectionUtil.isEmpty(playrecords)){
			setRecord("暂无播放记录");
			return;
		}

		for(PlayRecord playrecord:playrecords){
			if(playrecord.getSerieId()==videos.get(0).getSerieId()&& playrecord.getChapter().equals(name)){
				setRecord("您上次观看到："+playrecord.getVideoStr()+"，");
				setCurrentVideo(playrecord.getVideoStr());
				return;
			}
		}

		setRecord("暂无播放记录");
	}
	
	/**
	 * Picks the first video whose episode equals videoStr. An empty videoStr, empty videos or no
	 * match leaves currentVideo unchanged.
	 */
	private void setCurrentVideo(String videoStr) {
		if(StringUtil.isStringEmptyOrNull(videoStr)||CollectionUtil.isEmpty(videos)){
			return;
		}
		for(Video video:videos){
			if(video.getEpisode().equals(videoStr)){
				currentVideo = video;
				break;
			}
		}
	}

	public Video getCurrentVideo() {
		return currentVideo;
	}
	
	
	
}
