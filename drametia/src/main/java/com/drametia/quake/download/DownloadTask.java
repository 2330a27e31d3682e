/*
 * Holds one download's persistent description (source URL, URL charset, local folder, file name,
 * size, progress, state, checksum, resource id and type) plus transient speed and time-left
 * figures that are rebuilt while the task runs. getRemainTimeStr samples progress every two
 * seconds or more, turning bytes gained into a speed and a seconds-left value, and hands the text
 * to DownLoadTaskUtil. compareTo sorts active tasks before queued ones by comparing state names.
 * doNotify is an empty hook that subclasses override with their own post-download actions.
 */
package com.drametia.quake.download;

import com.drametia.quake.download.composite.DownLoadTaskUtil;

import java.io.Serializable;

public class DownloadTask implements Serializable, Comparable<DownloadTask>{
	private static final long serialVersionUID = -714939886904227639L;
	
	protected String downLoadFileName;///下载文件(压缩包)的文件名
	private String url;
	private String urlEncoder;//网址的编码格式
	protected String localPath;
    private long size;
    private long  sizeDownloaded;
    /**
     * Bytes per millisecond from the last accepted sample; transient, so it is not persisted and
     * starts at 0.
     */
    private transient long speed ;
    private long sizeRemaining;//剩余大小
    private transient long timeElapsed;//用时
    /**
     * Seconds left. It is set only when a sample yields a positive speed, so it keeps the previous
     * value otherwise.
     */
    private transient long timeRemaining ; //---------剩余时间 单位s
    private String state;//当前任务状态
    private long percent;
    private String md5Value;
	private long finishTime;//完成时间
	private transient long failWaitTime;
    
    private String simpleFileName;//这个是列表中显示的文件名
    private boolean notify;
	private long resourceId;
	private String resourceType;
	
   
    
    /**
     * Transient fields skip their initializers on deserialization, which is why readResolve resets
     * the sampling fields below.
     */
    private transient int tryCount = 0;//重试次数,不需要序列化
    private transient long oriTime = System.currentTimeMillis();
	/**
	 * At construction sizeDownloaded is still 0 here, so the first speed sample measures from zero
	 * bytes.
	 */
	private transient long oriDownloaded = sizeDownloaded;
	private transient String timeRemainingTip ="";
	
	/**
	 * With a known size the percent is derived, e.g. 250 of 1000 bytes gives 250*100/1000 = 25;
	 * with size 0 the stored percent is returned instead of dividing by zero.
	 */
	public long getPercent() {
		if(size!=0)
			return sizeDownloaded*100/size;
		return percent;
	}

	public void setPercent(long percent) {
		this.percent = percent;
	}

	public String getDownLoadFileName() {
		return downLoadFileName;
	}
	public void setDownLoadFileName(String downLoadFileName) {
		this.downLoadFileName = downLoadFileName;
	}
	public String getUrlEncoder() {
		return urlEncoder;
	}
	public void setUrlEncoder(String urlEncoder) {
		this.urlEncoder = urlEncoder;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getLocalPath() {
		return localPath;
	}
	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}
	public long getSize() {
		return size;
	}
	public void setSize(long size) {
		this.size = size;
	}
	public long getSizeDownloaded() {
		return sizeDownloaded;
	}
	public void setSizeDownloaded(long sizeDownloaded) {
		this.sizeDownloaded = sizeDownloaded;
	}
	public long getSpeed() {
		return speed;
	}
	public void setSpeed(long speed) {
		this.speed = speed;
	}
	public long getSizeRemaining() {
		return sizeRemaining;
	}
	public void setSizeRemaining(long sizeRemaining) {
		this.sizeRemaining = sizeRemaining;
	}
	public long getTimeElapsed() {
		return timeElapsed;
	}
	public void setTimeElapsed(long timeElapsed) {
		this.timeElapsed = timeElapsed;
	}
	public long getTimeRemaining() {
		return timeRemaining;
	}
	public void setTimeRemaining(long timeRemaining) {
		this.timeRemaining = timeRemaining;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	
	public boolean isNotify() {
		return notify;
	}
	public void setNotify(boolean notify) {
		this.notify = notify;
	}
	public String getSimpleFileName() {
		return simpleFileName;
	}
	public void setSimpleFileName(String simpleFileName) {
		this.simpleFileName = simpleFileName;
	}

	public long getResourceId() {
		return resourceId;
	}

	public void setResourceId(long resourceId) {
		this.resourceId = resourceId;
	}

	public String getResourceType() {
		return resourceType;
	}

	public void setResourceType(String resourceType) {
		this.resourceType = resourceType;
	}

	public long getFinishTime() {
		return finishTime;
	}

	public void setFinishTime(long finishTime) {
		this.finishTime = finishTime;
	}
    
	

	public int getTryCount() {
		return tryCount;
	}

	public void setTryCount(int tryCount) {
		this.tryCount = tryCount;
	}
	
	public String getMd5Value() {
		return md5Value;
	}

	public void setMd5Value(String md5Value) {
		this.md5Value = md5Value;
	}

	
	/**
	 * 发送通知，由各个子类各自实现，所以为空
	 */
	protected void doNotify(){
		
	}
	@Override
	public int compareTo(DownloadTask o) {
			// This ordering depends on this.state being non-null, since equals is called on it,
			// and on states being stored as TaskState names.
			String state = o.getState();
		if(this.state.equals(state)){
			return 0;
		}
		// Any task that is not ORIGINAL sorts before an ORIGINAL one. For example, this SUSPENDED
		// against ORIGINAL gives -1, and ORIGINAL against ACTIVITY gives 1.
		if(TaskState.ACTIVITY.name().equals(this.state) || TaskState.ORIGINAL.name().equals(state)){//如果是已激活的任务优先级高于 待处理的任务
			return -1;
		}else if(TaskState.ORIGINAL.name().equals(this.state) || TaskState.ACTIVITY.name().equals(state)){
			return 1;
		}else{//两者都不是已被激活的任务
			return 0;
		}
	}
	public void addTryCount() {
		this.tryCount ++;
	}

	public long getFailWaitTime() {
		return failWaitTime;
	}

	public void setFailWaitTime(long failWaitTime) {
		this.failWaitTime = failWaitTime;
	}

	/**
	 * A task read back from the task XML gets its transient speed sample anew, as a new task has.
	 */
	private Object readResolve() {
		// Without this reset, oriTime would be 0 after reading, so the first time step would span
		// the whole epoch and give a near-zero speed.
		oriTime = System.currentTimeMillis();
		oriDownloaded = sizeDownloaded;
		timeRemainingTip = "";
		return this;
	}

	/**
	 * Returns "" while nothing new has arrived since the last sample or nothing remains, and
	 * returns the cached tip between samples.
	 */
	public String getRemainTimeStr() {
		if(oriDownloaded == sizeDownloaded){
			return "";
		}
		if(sizeRemaining == 0){
			return "";
		}
		long curTime = System.currentTimeMillis();
		long timeStep = curTime-oriTime;
		/*
		 * 如果时间间隔很小，不用更新时间
		 */
		if(timeStep>= 2000){
			// Integer division: 600000 bytes over 3000 ms gives 200 b/ms, while under 1 b/ms it
			// truncates to 0.
			speed=(sizeDownloaded - oriDownloaded)/(timeStep); ///速度 单位  b/ms
			// A zero speed keeps the old baseline, so the sample window grows until the average
			// reaches 1 b/ms.
			if(speed>0) { ///速度为 0 时不更新
				oriTime = curTime;
				oriDownloaded = sizeDownloaded;
				// For example, 4000000 bytes left at 200 b/ms gives 20000 ms, and dividing by 1000
				// gives 20 s.
				timeRemaining = sizeRemaining/speed/1000; //--------->单位s
				timeRemainingTip = DownLoadTaskUtil.getTimeRemainingTip(this);
			}
		}
		return timeRemainingTip;
	}
}
