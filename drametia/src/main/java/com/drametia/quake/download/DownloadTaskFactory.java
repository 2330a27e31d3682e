/*
 * Turns a market resource into a ready download task by picking a builder from the resource's
 * runtime class. Each builder sets the display name, then runs fillServerInfo to derive the URL,
 * file name and server charset for its category code. Software, tutorial and update tasks also get
 * a local folder under the download path. Monitor, brand and combined-file tasks get the set of
 * per-software directories the finished file will be copied to. createDownloadTask then fills the
 * fields every kind shares.
 */
package com.drametia.quake.download;

import com.drametia.quake.bs.update.OnlineUpdateUtil;
import com.drametia.quake.download.disk.FileUtil;
import com.drametia.quake.market.model.BrandFile;
import com.drametia.quake.market.model.DownloadResource;
import com.drametia.quake.market.model.MonFile;
import com.drametia.quake.market.model.OtherResource;
import com.drametia.quake.market.model.Software;
import com.drametia.quake.market.model.SoftwareHistory;
import com.drametia.quake.market.model.SoftwareUpdate;
import com.drametia.quake.market.model.ZHFile;
import com.drametia.quake.registry.RegistryUtil;
import com.drametia.quake.registry.SoftwareRegistryItem;
import com.drametia.quake.ui.composite.ctrl.BrandFileControl;
import com.drametia.quake.ui.composite.ctrl.MonFileInfoControl;
import com.drametia.quake.ui.composite.ctrl.ResourceTypeEnum;
import com.drametia.quake.ui.composite.ctrl.ZHFileControl;
import com.drametia.quake.ui.frames.path.SystemPathInfo;
import com.drametia.support.tools.CollectionUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 创建下载任务方法
 * 
 */
public class DownloadTaskFactory {
  
	/**
	 * 根据资源类型创建下载任务
	 */
	public static DownloadTask createDownloadTask(DownloadResource resource) {
		// The instanceof checks run in this order, and the first match picks the task subclass.
		DownloadTask task = null;
		if (resource instanceof OtherResource) {
			task = createOtherResourceDownloadTask((OtherResource) resource);
		} else if (resource instanceof MonFile) {
			task = createMonFileDownloadTask((MonFile) resource);
		} else if (resource instanceof BrandFile) {
			task = createBrandFileDownloadTask((BrandFile) resource);
		} else if (resource instanceof Software) {
			task = createSoftDownloadTask((Software) resource);
		} else if (resource instanceof SoftwareHistory) {
			task = createSoftHisDownloadTask((SoftwareHistory) resource);
		} else if (resource instanceof SoftwareUpdate) {
			task = createSoftUpdateDownloadTask((SoftwareUpdate) resource);
		} else if (resource instanceof ZHFile) {
			task = createZhFileDownloadTask((ZHFile) resource);
		}
		// 填充下载任务属性
		task.setResourceId(resource.getId());
		// The stored type is the resource's simple class name, e.g. "MonFile" for a MonFile
		// resource.
		task.setResourceType(resource.getClass().getSimpleName());
		task.setMd5Value(resource.getMd5());
		task.setSize(resource.getSize());
		return task;
	}
	
	

	/**
	 * 创建软件下载任务
	 * @param resource
	 * @return
	 */
	private static DownloadTask createSoftDownloadTask(Software resource) {
		DownloadTask task = new DownloadTask();
		task.setSimpleFileName(resource.getName() + resource.getVersion());
		
		// The category code selects which server charset fillServerInfo records for the URL.
		String type = ResourceTypeEnum.SOFTWARE_ALL.getCode();//下载服务器地址
		fillServerInfo(resource, task, type);
		String localPath = SystemPathInfo.getDownloadPath();
		// The result is the download path plus the category's folder name, normalised by
		// FileUtil.formatPath.
		String fullLocationPath = FileUtil.formatPath(localPath + "/" + ResourceTypeEnum.SOFTWARE_ALL.getName() + "/");
		task.setLocalPath(fullLocationPath);
		return task;
	}
	
	private static DownloadTask createSoftHisDownloadTask(SoftwareHistory resource) {
		DownloadTask task = new DownloadTask();
		task.setSimpleFileName(resource.getName() + resource.getVersion());
		String type = ResourceTypeEnum.SOFTWARE_ALL.getCode();//下载服务器地址
		fillServerInfo(resource, task, type);
		String localPath = SystemPathInfo.getDownloadPath();
		String fullLocationPath = FileUtil.formatPath(localPath + "/" + ResourceTypeEnum.SOFTWARE_ALL.getName() + "/");
		task.setLocalPath(fullLocationPath);
		return task;
	}

	/**创建在线监控文件下载任务,文件复制到目标目录
	 * @param resource
	 * @return
	 */
	private static MonFileDownloadTask createMonFileDownloadTask(MonFile resource) {
		MonFileDownloadTask task = new MonFileDownloadTask();
		//下载服务器地址
		String type = ResourceTypeEnum.MONFILE_ALL.getCode();
		fillServerInfo(resource, task, type);
		//备份目录设置
		task.setSimpleFileName(resource.getName());
		String typeCode = resource.getFileTypeCode();
		// replaceFirst treats the category code as a regular expression and removes its first
		// match. A type code made of the category code followed by a software code leaves just the
		// software code for the registry lookup.
		String softCode = typeCode.replaceFirst(ResourceTypeEnum.MONFILE_ALL.getCode(), "");
		List<SoftwareRegistryItem> items = RegistryUtil.getSoftwareRegistryItems(softCode);
		// With no registry items the task keeps no copy paths, so MonFileDownloadTask.doNotify
		// copies nothing.
		if(CollectionUtil.isEmpty(items)){
			return task;
		}
		// A set, so several registry items that resolve to the same directory yield only one copy.
		Set<String> copyPaths = new HashSet<String>();
		for(SoftwareRegistryItem item:items){
			String dir = MonFileInfoControl.getMonFilePath(item);
			copyPaths.add(dir);
		}
		if(!copyPaths.isEmpty()){
			task.setCopyPaths(copyPaths);
		}
		return task;
	}
    /**创建品牌文件下载任务
     * @param resource
     * @return
     */
    private static MonFileDownloadTask createBrandFileDownloadTask(BrandFile resource) {
    	MonFileDownloadTask task = new MonFileDownloadTask();
		//下载服务器地址
		String type = ResourceTypeEnum.BRAND_ALL.getCode();
		fillServerInfo(resource, task, type);
		//备份目录设置
		task.setSimpleFileName(resource.getName());
		String typeCode = resource.getFileTypeCode();
		String softCode = typeCode.replaceFirst(ResourceTypeEnum.BRAND_ALL.getCode(), "");
		List<SoftwareRegistryItem> items = RegistryUtil.getSoftwareRegistryItems(softCode);
		if(CollectionUtil.isEmpty(items)){
			return task;
		}
		Set<String> copyPaths = new HashSet<String>();
		for(SoftwareRegistryItem item:items){
			String dir = BrandFileControl.getBrandFilePath(item);
			copyPaths.add(dir);
		}
		if(!copyPaths.isEmpty()){
			task.setCopyPaths(copyPaths);
		}
		return task;
	}
    private static MonFileDownloadTask createZhFileDownloadTask(ZHFile resource) {
    	MonFileDownloadTask task = new MonFileDownloadTask();
		//下载服务器地址
		String type = ResourceTypeEnum.ZH_ALL.getCode();
		fillServerInfo(resource, task, type);
		//备份目录设置
		task.setSimpleFileName(resource.getName());
		String typeCode = resource.getFileTypeCode();
		String softCode = typeCode.replaceFirst(ResourceTypeEnum.ZH_ALL.getCode(), "");
		List<SoftwareRegistryItem> items = RegistryUtil.getSoftwareRegistryItems(softCode);
		if(CollectionUtil.isEmpty(items)){
			return task;
		}
		Set<String> copyPaths = new HashSet<String>();
		for(SoftwareRegistryItem item:items){
			String dir = ZHFileControl.getZhFilePath(item);
			copyPaths.add(dir);
		}
		if(!copyPaths.isEmpty()){
			task.setCopyPaths(copyPaths);
		}
		return task;
	}
    /**
     * Builds the tool-update task and records the guid that PatchDownloadTask uses to report
     * completion to OnlineUpdateManager.
     */
    private static PatchDownloadTask createSoftUpdateDownloadTask(SoftwareUpdate resource) {
		PatchDownloadTask task = new PatchDownloadTask();
		task.setGuid(resource.getGuid());
		String simpleFileName = resource.getName() + " " + resource.getVersion() ;
		// getUpdateType must be non-null, because equals is called on it. Only PATCH updates get
		// the extra label in the list name.
		if (resource.getUpdateType().equals(SoftwareUpdate.UPDATE_TYPE.PATCH)){
			simpleFileName = simpleFileName+ " 升级包";
			}
		task.setSimpleFileName(simpleFileName);

		
		// The resource type found for this update decides both the server charset and the
		// sub-folder name.
		ResourceTypeEnum resourceType = OnlineUpdateUtil.getResourceType(resource);
		String type = resourceType.getCode();// 下载服务器地址
		fillServerInfo(resource, task, type);
		
		String localPath = SystemPathInfo.getDownloadPath();
		String fullLocationPath = FileUtil.formatPath(localPath + "/");
		// The folder name and "/" are appended after formatting, so the path ends in "/".
		// PatchDownloadTask relies on this when it joins the path and file name directly.
		fullLocationPath = fullLocationPath + resourceType.getName() + "/";
		task.setLocalPath(fullLocationPath);
		return task;
	}
    
    private static DownloadTask createOtherResourceDownloadTask(OtherResource resource) {
        DownloadTask task = new DownloadTask();
        task.setSimpleFileName(resource.getName());
        
        String type = ResourceTypeEnum.TURTORIAL_ALL.getCode();//下载服务器地址
        fillServerInfo(resource, task, type);
        
        String localPath = SystemPathInfo.getDownloadPath();
        String fullLocationPath = FileUtil.formatPath(localPath+"/"+ResourceTypeEnum.TURTORIAL_ALL.getName()+"/");
        task.setLocalPath(fullLocationPath);
        return task;
    }

	private static void fillServerInfo(DownloadResource resource,
			DownloadTask task, String type) {
		String url = resource.getUrlPath();
        url = FileUtil.formatPath(url);
        // The file name is the text after the last "/", e.g. "a/b/c.zip" gives "c.zip". A URL with
        // no "/" is used whole, since lastIndexOf returns -1.
        String fileName = url.substring(url.lastIndexOf("/")+1);
        task.setDownLoadFileName(fileName);
        task.setUrl(url);
        
        String charset = SystemPathInfo.getServerCharset(type);
        task.setUrlEncoder(charset);
	}   
   
}
