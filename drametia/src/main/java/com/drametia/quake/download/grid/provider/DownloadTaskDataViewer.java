/*
 * Turns DownloadTask fields into display text for the grid: byte counts become size strings
 * through FileUtil.calcSize and the state becomes a TaskState name.
 */
package com.drametia.quake.download.grid.provider;

import com.drametia.quake.download.DownloadTask;
import com.drametia.quake.download.TaskState;
import com.drametia.quake.download.disk.FileUtil;
import com.drametia.ui.common.grid.dataviewer.DataViewer;

/**
 * 
 * 下载任务数据查看器
 * 
 *
 */
public class DownloadTaskDataViewer extends DataViewer{
	@Override
	public Object getFieldValue(Object fieldData, String fieldName){
		if(!(fieldData instanceof DownloadTask)){
			// Non-task rows show no value.
			return null;
		}
		
		DownloadTask downloadTask = (DownloadTask) fieldData;
		
		if("sizeRemaining".equals(fieldName)){
			// For example, size 3145728 minus 1048576 downloaded leaves 2097152 bytes, which is
			// shown in MB.
			return FileUtil.calcSize(downloadTask.getSize() - downloadTask.getSizeDownloaded());
		}
		if("sizeDownloaded".equals(fieldName)){
			return FileUtil.calcSize(downloadTask.getSizeDownloaded()) + "/" + FileUtil.calcSize(downloadTask.getSize());
		}
		if("state".equals(fieldName)){
			return TaskState.valueOf(downloadTask.getState()).toString();
		}
		if("size".equals(fieldName)){
			return FileUtil.calcSize(downloadTask.getSize());
		}
		// Fields not named above fall back to DataViewer.
		return super.getFieldValue(fieldData, fieldName);
	}
}
