/*
 * Holds one download task's path and byte counts for the bottom bar. DownloadInfo keeps these in
 * its task list, and nothing here keeps downloadSize within totalSize.
 */
package com.drametia.quake.ui.entity;

/**
 * 底栏显示用的一个正在下载的任务
 */
public class TaskInfo {

	//任务文件路径, 用于识别同一任务
	private String taskPath;

	//已下载字节数
	private long downloadSize;

	//总字节数
	private long totalSize;

	public String getTaskPath() {
		return taskPath;
	}

	public void setTaskPath(String taskPath) {
		this.taskPath = taskPath;
	}

	public long getDownloadSize() {
		return downloadSize;
	}

	public void setDownloadSize(long downloadSize) {
		this.downloadSize = downloadSize;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

}
