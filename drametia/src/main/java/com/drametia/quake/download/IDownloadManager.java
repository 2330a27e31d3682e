/*
 * Contract for the component that owns download tasks. It adds single tasks or batches (optionally
 * starting them and showing a notice), and starts, restarts, pauses or cancels them one at a time
 * or all together. It keeps active and completed lists, saves and loads task records, and takes
 * the IDownload plugin, thread count, download path and notification listener. It can decompress a
 * task's file with an int result, and can check whether a file or path is active, completed or
 * already downloaded.
 */
package com.drametia.quake.download;

import java.io.File;
import java.util.List;

/**
 * 管理下载任务
 * 
 *
 */
public interface IDownloadManager {
	public void add(DownloadTask task,boolean startNow);
	public void add(List<DownloadTask> tasks,boolean startNow,boolean showNotify);
	public List<DownloadTask> getActivityTasks();
	public List<DownloadTask> getActivityTasksNoRefresh();
	public List<DownloadTask> getCompletedTasks();
	public void start(DownloadTask task);
	public void start(List<DownloadTask> tasks);
	public void reStart(DownloadTask task);
	public void reStart(List<DownloadTask> tasks);
	public void pause(DownloadTask task);
	public void cancel(DownloadTask task);
	public void pauseAll();
	public void startAll();
	public void cancelAll();
	public void stopDownLoad();
	public void exportCompletedTasks();
	public void loadTasks();
	public void setThreadCount(int threadCount);
	public void setDownLoadPath(String path);
	public void setDownloader(IDownload downloader);
	public void deleteCompletedTask(DownloadTask task);
	public void deleteCompletedTask(List<DownloadTask> tasks);
	public void setDownLoadNotification(IDownLoadNotification notification);
    /**
	 * 解压缩下载任务的文件
	 * @param task
	 */
	public int decompress(DownloadTask task);

	
	/**
	 * 保存初始任务信息
	 */
	public void saveOrininTasks();
	
	/**
	 * 指定文件是否在下载管理器的活动列表中
	 * @param zipFile 下载的文件
	 */
	public boolean isInActiveMap(File zipFile);
	
	/**
	 * 指定文件路径是否在下载管理器的活动列表中
	 * @param fileName 文件路径
	 */
	public boolean isInActiveMapByFilePath(String fileName);

	public boolean isInCompletedMap(String filePath);

	public boolean isDownloaded(String filePath);
	
	
	
}
