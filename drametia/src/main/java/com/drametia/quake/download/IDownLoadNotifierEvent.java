/*
 * Actions for the notifier window's open-file and open-folder clicks on a task.
 */
package com.drametia.quake.download;

/**
 * 下载通知窗口中的点击事件
 * 
 *
 */
public interface IDownLoadNotifierEvent {
	public void openFile(DownloadTask task);
	public void openFolder(DownloadTask task);
}
