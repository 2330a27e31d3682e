/*
 * Queues a download for any resource without setting a local path on the task. It returns without
 * queuing when the resource is null, the code is empty, the system download path is empty, or the
 * factory returns no task. The list-based startDownload has an empty body.
 */
package com.drametia.quake.ui.composite.ctrl;

import com.drametia.quake.download.DownloadManager;
import com.drametia.quake.download.DownloadTask;
import com.drametia.quake.download.DownloadTaskFactory;
import com.drametia.quake.market.model.DownloadResource;
import com.drametia.quake.ui.frames.path.SystemPathInfo;
import com.drametia.support.tools.StringUtil;

import java.util.List;

public class OtherResourceDownloadControl implements IDownloadControl {

	@Deprecated
	@Override
	public void startDownload(List<? extends DownloadResource> files, String resourceCode) {
	}

	@Override
	public void startDownload(DownloadResource resource, String resourceCode) {
		if(resource == null || StringUtil.isStringEmptyOrNull(resourceCode)) {
			return;
		}
		String localPath = SystemPathInfo.getDownloadPath();
		if(StringUtil.isStringEmptyOrNull(localPath)) {
			return;
		}
		DownloadTask task = DownloadTaskFactory.createDownloadTask(resource);
		if(task == null) {
			return;
		}
		DownloadManager.getInstance().add(task, true);		

	}

}
