/*
 * Callbacks around downloads: finished or failed tasks, adding tasks before and after, and
 * entering or leaving download events.
 */
package com.drametia.quake.download;

import java.util.List;

/**
 * 下载完成的通知
 * 
 */
public interface IDownLoadNotification {
	public void downLoadFinishNotification(DownloadTask task);
	public void downLoadErrorNotification(DownloadTask task);
	public boolean beforeAddTaskNotification(List<DownloadTask> tasks);
	public void successAddTaskNotification(List<DownloadTask> tasks);
	public void enterDownLoadEvent(String tip);
	public void leaveDownLoadEvent();
}
