package com.drametia.quake.ui.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 底栏显示用的下载概况: 某一时刻正在下载的任务及其合计
 */
public class DownloadInfo {

	//显示的任务数
	private int taskNum;

	//合计已下载字节数
	private long downloadSize;

	//合计总字节数
	private long totalSize;

	//正在下载的任务
	private List<TaskInfo> taskInfoList = new ArrayList<TaskInfo>();

	public int getTaskNum() {
		return taskNum;
	}

	public void setTaskNum(int taskNum) {
		this.taskNum = taskNum;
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

	/**
	 * Returns the list itself, not a copy, so callers may change it.
	 */
	public List<TaskInfo> getTaskInfoList() {
		return taskInfoList;
	}

	public void addTaskInfo(TaskInfo taskInfo) {
		taskInfoList.add(taskInfo);
	}

}
