/*
 * Queues a download for a MonFile resource and decides where the file is saved. The save location
 * is the install location of the first registered software item for the file's type code, with a
 * fixed suffix appended. Only when no such item is registered does it fall back to a per-URL
 * subfolder of the general download path, creating that folder if it is missing. The list-based
 * startDownload has an empty body.
 */
package com.drametia.quake.ui.composite.ctrl;

import com.drametia.quake.download.DownloadManager;
import com.drametia.quake.download.DownloadTask;
import com.drametia.quake.download.DownloadTaskFactory;
import com.drametia.quake.download.disk.FileUtil;
import com.drametia.quake.market.model.DownloadResource;
import com.drametia.quake.market.model.MonFile;
import com.drametia.quake.registry.RegistryUtil;
import com.drametia.quake.registry.SoftwareRegistryItem;
import com.drametia.quake.ui.frames.path.SystemPathInfo;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.StringUtil;

import java.io.File;
import java.util.List;

public class MonFileDownloadControl implements IDownloadControl {

	@Deprecated
	@Override 
	public void startDownload(List<? extends DownloadResource> files, String resourceCode) {
	}

	/**
	 * Returns null when the registry has no items for the type code; otherwise only the first item
	 * is used.
	 */
	private String getSoftInstallPath(String typeCode) {
		List<SoftwareRegistryItem> items = RegistryUtil.getSoftwareRegistryItems(typeCode);
		if(CollectionUtil.isEmpty(items)){
			return null;
		}
		return getFileSubDir(items.get(0));
	}
	private String getFileSubDir(SoftwareRegistryItem item) {
		if(item == null){
			return null;
		}
		return item.getInstallLocation() + "报告期";
	}
	private String buildFullLocation(String locationPath, String url) {
		// FileUtil.formatPath runs first, then the regex "\\\\" (one literal backslash) turns
		// every backslash into a forward slash.
		String finalPath =  FileUtil.formatPath(locationPath + "/" + SystemPathInfo.getSubDir(url) + "/");
		String finalPathReplaced = finalPath.replaceAll("\\\\", "/");
		File f = new File(finalPathReplaced);
		if(!f.exists()){ 
			 f.mkdirs(); 
		}
		return finalPathReplaced;
	}

	@Override
	public void startDownload(DownloadResource resource, String resourceCode) {
		// A resource that is not a MonFile returns without queuing anything.
		if(resource == null || StringUtil.isStringEmptyOrNull(resourceCode) || ! (resource instanceof MonFile)) {
			return;
		}
		
		String localPath = SystemPathInfo.getDownloadPath();
		String softInstallPath = getSoftInstallPath(((MonFile)resource).getFileTypeCode());
		DownloadTask task = DownloadTaskFactory.createDownloadTask(resource);
		if(task == null ) {
			return;
		}
		// A registered install path takes precedence over the download-path folder.
		if(!StringUtil.isStringEmptyOrNull(softInstallPath)){
			task.setLocalPath(softInstallPath);
		}else{
			task.setLocalPath(buildFullLocation(localPath, resource.getUrlPath()));
		}
		DownloadManager.getInstance().add(task, true);				
	}

}
