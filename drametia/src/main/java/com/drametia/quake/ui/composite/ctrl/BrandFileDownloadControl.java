/*
 * Queues a single brand-price file for download. The target folder is the brand folder of the
 * first installed software whose registry entry matches the file's type code; without one, it is a
 * folder under the system download path derived from the file URL. The list overload does nothing.
 */
package com.drametia.quake.ui.composite.ctrl;

import com.drametia.quake.download.DownloadManager;
import com.drametia.quake.download.DownloadTask;
import com.drametia.quake.download.DownloadTaskFactory;
import com.drametia.quake.download.disk.FileUtil;
import com.drametia.quake.market.model.BrandFile;
import com.drametia.quake.market.model.DownloadResource;
import com.drametia.quake.registry.RegistryUtil;
import com.drametia.quake.registry.SoftwareRegistryItem;
import com.drametia.quake.ui.frames.path.SystemPathInfo;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.StringUtil;

import java.io.File;
import java.util.List;

public class BrandFileDownloadControl implements IDownloadControl{
	/**
	 * Left empty, so batch downloads through this control queue nothing.
	 */
	@Override
	@Deprecated
	public void startDownload(List<? extends DownloadResource> files,String resourceCode){
	}

	private String getSoftInstallPath(String typeCode){
		// Only the first registry item is used when several match.
		List<SoftwareRegistryItem> items = RegistryUtil.getSoftwareRegistryItems(typeCode);
		if(CollectionUtil.isEmpty(items))
			return null;
		return getFileSubDir(items.get(0));
	}


	/**
	 * Same folder rule as BrandFileControl.getBrandFilePath.
	 */
	private String getFileSubDir(SoftwareRegistryItem item) {
		if(item == null)return null;
		String fullName = item.getDisplayName();
		if(fullName.contains("海迈工程量清单计价软件2008"))
		{
			return item.getInstallLocation()+"报告期";
		}
		return item.getInstallLocation()+"品牌价";
	}
	
	private String buildFullLocation(String locationPath,String url)
	{
		//下载到系统默认的路径
		String finalPath = FileUtil.formatPath(locationPath+"/"+SystemPathInfo.getSubDir(url)+"/");
		// Backslashes become forward slashes, and the folder is created before it is given to the
		// task.
		finalPath = finalPath.replaceAll("\\\\", "/");
		File file = new File(finalPath);
		if(!file.exists()){
			file.mkdirs();
		}
		return finalPath;
	}
	
	/**
	 * Returns with no effect for a null resource, an empty resource code or a resource that is not
	 * a BrandFile; the code is only checked, never used.
	 */
	@Override
	public void startDownload(DownloadResource resource,String resourceCode) {
		// 添加下载任务
		if(resource == null || StringUtil.isStringEmptyOrNull(resourceCode) ||
					! (resource instanceof BrandFile))
			return;
		// 下载到系统默认的路径
		String systemDownloadPath = SystemPathInfo.getDownloadPath();
		String softInstallPath = getSoftInstallPath (((BrandFile)resource).getFileTypeCode());
		
		DownloadTask task = DownloadTaskFactory.createDownloadTask(resource);
		if(task == null)
			return;
		
		// The software's own folder wins over the system download folder.
		if(!StringUtil.isStringEmptyOrNull(softInstallPath)){
			task.setLocalPath(softInstallPath);
		}else{
			task.setLocalPath(buildFullLocation(systemDownloadPath,resource.getUrlPath()));
		}
		DownloadManager.getInstance().add(task,true);
	}

}
