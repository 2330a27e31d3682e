/*
 * Holds one viewing position: a series id, a chapter name and an episode string. Equality and
 * hashing cover all three fields, while hasSameSeriseIdAndChapter matches records that share
 * series and chapter but differ in episode.
 */
package com.drametia.quake.ui.composite.service.model;

public class PlayRecord {

	private long serieId;
	
	private String chapter;
	
	private String videoStr;

	public long getSerieId() {
		return serieId;
	}

	public void setSerieId(long serieId) {
		this.serieId = serieId;
	}

	public String getChapter() {
		return chapter;
	}

	public void setChapter(String chapter) {
		this.chapter = chapter;
	}

	public String getVideoStr() {
		return videoStr;
	}

	public void setVideoStr(String videoStr) {
		this.videoStr = videoStr;
	}
	
	@Override
	public boolean equals(Object obj) {
		if(!(obj instanceof PlayRecord)){
			return false;
		}
		PlayRecord objPlayRecord = (PlayRecord)obj;
		if(objPlayRecord.getChapter().equals(chapter)&&objPlayRecord.getSerieId()==serieId&&objPlayRecord.getVideoStr().equals(videoStr)){
			return true;
		}else{
			return false;
		}
	}

	@Override
	public int hashCode() {
		int res = 17;
		res = 37*res + chapter.hashCode();
		// The cast keeps only the low 32 bits of the series id in the hash.
		res = 37*res + (int)serieId;
		res = 37*res + videoStr.hashCode();
		return res;
	}

	/**
	 * True only when series and chapter match and the episode string differs, so a record never
	 * matches itself or an equal record.
	 */
	public boolean hasSameSeriseIdAndChapter(PlayRecord record) {
		if(record.getChapter().equals(chapter)&&record.getSerieId()==serieId&&!record.getVideoStr().equals(videoStr)){
			return true;
		}else{
			return false;
		}
	}


	
	
}
