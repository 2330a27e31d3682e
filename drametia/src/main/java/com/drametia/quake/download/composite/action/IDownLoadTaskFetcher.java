/*
 * Supplies the tasks that an action acts on when it runs.
 */
package com.drametia.quake.download.composite.action;

import com.drametia.quake.download.DownloadTask;

import java.util.List;

public interface IDownLoadTaskFetcher {

	public List<DownloadTask> getDownLoadTask();
}
