/*
 * Opens a finished task's file, only when it exists as a regular file, or opens its folder,
 * locating both through DownLoadTaskUtil.
 */
package com.drametia.quake.download;

import com.drametia.quake.download.composite.DownLoadTaskUtil;
import com.drametia.support.tools.FileUtil;

import java.io.File;

public class DownLoadNotifierEvent implements IDownLoadNotifierEvent{

	@Override
	public void openFile(DownloadTask task) {
		File f = DownLoadTaskUtil.getDownLoadFile(task);
		if(f.exists() && f.isFile()){
			FileUtil.openFile(f);
		}
	}

	@Override
	public void openFolder(DownloadTask task) {
		DownLoadTaskUtil.openFolder(task);
	}

}
