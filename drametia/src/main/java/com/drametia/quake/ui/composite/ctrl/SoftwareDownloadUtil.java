/*
 * Helpers that turn market resources into download tasks and hand them to the shared
 * DownloadManager. They also fetch icons and query the software search service. Download methods
 * first require a non-empty system download path, build one task per resource through
 * DownloadTaskFactory and drop resources the factory rejects. In the batch path, MonFile and
 * BrandFile resources are checked against the local registry, and when the matching software is
 * installed the file goes to that installation's directory instead of a folder under the download
 * path. Icon lookup tries a file under the given directory first, then fetches it from a lazily
 * cached icon server root and saves it there. The remaining static methods wrap WebClient calls
 * and return the deserialized lists or counts.
 */
package com.drametia.quake.ui.composite.ctrl;

import com.drametia.basic.resource.manager.ResourceManager;
import com.drametia.quake.client.service.impl.RestServiceFactory;
import com.drametia.quake.download.DownloadManager;
import com.drametia.quake.download.DownloadTask;
import com.drametia.quake.download.DownloadTaskFactory;
import com.drametia.quake.download.disk.FileUtil;
import com.drametia.quake.market.model.BrandFile;
import com.drametia.quake.market.model.DownloadResource;
import com.drametia.quake.market.model.MonFile;
import com.drametia.quake.market.model.ResourceType;
import com.drametia.quake.market.model.Software;
import com.drametia.quake.registry.RegistryUtil;
import com.drametia.quake.registry.SoftwareRegistryItem;
import com.drametia.quake.service.restful.RestPathUtil;
import com.drametia.quake.ui.frames.path.SystemPathInfo;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.ui.common.util.ShellUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.LogFactory;
import org.apache.cxf.jaxrs.client.WebClient;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;

public class SoftwareDownloadUtil {

	/**
	 * 获取图标资源的根目录
	 */
	private static String icon_serverRoot;

	
	/**
	 * 按照本地设置的下载地址下载
	 * 下载资源
	 * @param downloadResource
	 * @param serverRootCode 资源根目录
	 */
	public static void download(DownloadResource downloadResource, String serverRootCode) {

		// Without a configured download path no task is created; the path is not passed to the
		// task here, so the task keeps whatever local path it already has.
		String localPath = SystemPathInfo.getDownloadPath();
		if (StringUtil.isStringEmptyOrNull(localPath)){
			return;
		}
		
		//生成下载任务
		DownloadTask task = DownloadTaskFactory.createDownloadTask(downloadResource);
		if(task == null) {
			return;
		}
		
		
		//开始添加任务
		DownloadManager.getInstance().add(task, true);
	}
	
	/**
	 * Copies the list into a List<DownloadResource> so the generic batchDownload can take it,
	 * passing SOFTWARE_ALL as both root code and type; a null or empty list queues nothing.
	 */
	public static void batchDownloadSoftware(List<Software> softwares) {
		if(CollectionUtil.isEmpty(softwares)) {
			return;
		}
		List<DownloadResource> list = new ArrayList<DownloadResource>();
		for(Software software : softwares) {
			list.add(software);
		}
		batchDownload(list, ResourceTypeEnum.SOFTWARE_ALL.getCode(), ResourceTypeEnum.SOFTWARE_ALL);
	}
	
	public static void batchDownload(List<DownloadResource> downloadResources, String serverRootCode, ResourceTypeEnum type) {
		Shell shell = ShellUtil.getActiveShell();
		
		// Only the type's code is checked; an empty code stops the whole batch with an error
		// dialog before any task is built.
		if(StringUtil.isStringEmptyOrNull(type.getCode())) {
			MessageDialog.openError(shell, "下载", "找不到服务器地址");
			return;
		}
		
		String systemDownloadPath = SystemPathInfo.getDownloadPath();
		if (StringUtil.isStringEmptyOrNull(systemDownloadPath)){
			return;
		}
		
		//生成下载任务
		List<DownloadTask> tasks = new ArrayList<DownloadTask>();
		// Resources are handled in list order; a null task, or a Mon/Brand resource whose path
		// resolves empty, is left out instead of failing the batch.
		for(DownloadResource downloadResource : downloadResources) {
			DownloadTask task = DownloadTaskFactory.createDownloadTask(downloadResource);
			if(task == null) {
				continue;
			}
			
			//设定下载路径
			if(isMonOrBrand(downloadResource)) {
				//按照默认方式产生下载路径
				String defaultFullDownloadPath = buildFullDownloadPath(systemDownloadPath, downloadResource.getUrlPath(), type);
				// When the software is installed, its directory overrides the default folder built
				// just above, and that folder has already been created on disk by then.
				String taskLocalPath = judgeTaskLocalPath(downloadResource, defaultFullDownloadPath, shell);
				if(StringUtil.isStringEmptyOrNull(taskLocalPath)) {
					continue;
				}else {
					task.setLocalPath(taskLocalPath);
				}
			}
			tasks.add(task);
		}
		
		// Every resource may have been dropped, in which case nothing is queued.
		if(CollectionUtil.isEmpty(tasks)) {
			return;
		}
		
		//输出待下载的升级包任务至debug
		for(DownloadTask task : tasks) {
			LogFactory.getLog(SoftwareDownloadUtil.class)
				.debug(new StringBuilder("升级包任务:").append(task.getDownLoadFileName())
					.append("    升级包下载路径：").append(task.getLocalPath()).toString());			
		}
		
		//开始添加任务
		DownloadManager.getInstance().add(tasks, true, true);
	}
	
	/**
	 * @param downloadResource
	 * @param defaultFullDownloadPath
	 * @return
	 */
	private static String judgeTaskLocalPath(DownloadResource downloadResource, 
			String defaultFullDownloadPath, Shell shell) {
		
		// Resources that are neither MonFile nor BrandFile always use the default path.
		if(!isMonOrBrand(downloadResource)) {
			return defaultFullDownloadPath;
		}
		
		//1.判断本地是否安装有该软件，有则按照安装目录下载，否则按照本地设置下载
		List<SoftwareRegistryItem> items = getSoftwareRegistryItems(downloadResource);
		// No registry entry for the file's type code is taken to mean the software is not
		// installed locally.
		if(CollectionUtil.isEmpty(items)) {
			//未安装，则按照本地设置下载
			return defaultFullDownloadPath;
		}
		
		//已安装，则按照安装目录下载,判断是否有配置文件记录安装目录
		if(downloadResource instanceof MonFile) {
			// When several installations are recorded, only the first registry item decides the
			// directory.
			return MonFileInfoControl.getMonFilePath(items.get(0));
		}else if(downloadResource instanceof BrandFile) {
			return BrandFileControl.getBrandFilePath(items.get(0));
		}else {
			return defaultFullDownloadPath;
		}
		
	}
	
	/**
	 * 构建完整的下载地址
	 * @param localPath
	 * @param url 如：printmon/cn/A  downopen/12  product/5
	 * @return
	 */
	private static String buildFullDownloadPath(String localPath, String url, ResourceTypeEnum type) {
		// Example: localPath "D:/dl" with SOFTWARE_ALL gives "D:/dl/" plus the type name plus "/"
		// before formatting; Mon/Brand and every other type append the subdirectory derived from
		// the url instead.
		String destDir = localPath + "/";
		
		switch (type) {
			case SOFTWARE_ALL:
			case TURTORIAL_ALL:
			case SOFTWARE_UPDATE:
				destDir += type.getName() + "/";
				break;
			case BRAND_ALL:
			case MONFILE_ALL:
				destDir += SystemPathInfo.getSubDir(url) + "/";
				break;
			default:
				destDir += SystemPathInfo.getSubDir(url) + "/";
		}
		//树形化
		String finalDest = FileUtil.formatPath(destDir);
		//确保目录存在
		File file =  new File(finalDest);
		// mkdirs also creates missing parent directories, so the whole chain exists before a task
		// points at it.
		if (!file.exists()){
			file.mkdirs();
		}
		return finalDest;
	}
	
	
	/**
	 * 获取图标 ，先从本地同步的文件夹获取，本地没有则从远程获取
 	 * @param iconDir
	 * @param resource
	 * @return
	 */
	public static Image getImage(String iconDir, DownloadResource resource){
			// The icon name comes from the resource; an empty name makes getImageByName return
			// null without any file or network access.
			String name = resource.getIconName();
			return getImageByName(iconDir, name);
	}
	
	public static Image getImageByName(String iconDir, String name) {
		if (StringUtil.isStringEmptyOrNull(name)){
			return null;
		}
		// Names that resolve to the directory itself or outside it, such as "../x.png", are
		// rejected before any local read or remote fetch.
		if (!isInsideDir(iconDir, name)){
			return null;
		}
		String fullPath = iconDir +  File.separator + name;
		File imageFile = new File(fullPath);
		// A local read error is swallowed and falls through to the remote fetch, exactly like a
		// missing file.
		if (imageFile.exists()){
			try {	
				return ResourceManager.getImage(fullPath, new FileInputStream(imageFile));
			} catch (FileNotFoundException e) {
				// ignore
			} catch (IOException e) {
				// ignore
			}
		}
		//本地找不到，从网络获取
		return getRemoteImage(iconDir, name);
	}
	
	/**
	 * 从服务器上获取图标文件
	 * @param dir
	 * @param iconName
	 * @return
	 */
	public static Image getRemoteImage(String dir, String iconName) {
		// The same containment check runs here because this method is also public and can be
		// called without getImageByName.
		if (!isInsideDir(dir, iconName)){
			return null;
		}
		//1.获取serverRoot
		if (StringUtil.isStringEmptyOrNull(icon_serverRoot)){
			//获取服务器地址
			icon_serverRoot = SystemPathInfo.getResourceServerRoot(ResourceTypeEnum.RESOURCE_ICON.getCode());
		}
		// Still empty after the lookup means no icon server root is configured, so nothing is
		// fetched.
		if (StringUtil.isStringEmptyOrNull(icon_serverRoot)){
			return null;
		}
		
		//2.拼装服务器上的图标文件的路径(图标文件路径为根目录)
		String srcImageUri = "";
		try {
			// The name becomes a single encoded segment, so "a b/c.png" is sent as "a%20b%2Fc.png".
			// The local copy keeps the raw name.
			srcImageUri = icon_serverRoot + "/" + URLEncoder.encode(iconName, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e1) {
			// On an encoding failure the uri stays empty and the check below returns null.
			e1.printStackTrace();
		} 
		if (StringUtil.isStringEmptyOrNull(srcImageUri)){
			return null;
		}
		
		
		//3.拼装本地存储的路径
		String destImageUri = dir +  File.separator + iconName;
	
		//4.开始获取远程文件，并存入本地对应的目录
		try {
			// On success the saved copy is read back to build the image, so a later getImageByName
			// finds it locally without another download.
			if (FileUtil.readNwriteFile(srcImageUri, destImageUri)){
				return ResourceManager.getImage(destImageUri, new FileInputStream(new File(destImageUri)));
			}else{
				//下载失败,删除文件
				File errorImg = new File(destImageUri);
				// The failed transfer may have left a file behind; deleting it stops the next
				// local lookup from treating it as a valid icon.
				if (errorImg.exists()){
					errorImg.delete();
				}
			}
		} catch (FileNotFoundException e) {
			//ignore
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	

	/**
	 * 获取软件分类标签
	 * @return
	 */
	public static List<ResourceType>  initTag(){
		// The SOFTWARE_ALL code is sent as the request argument, and the result is returned
		// exactly as the service delivers it, with no filtering.
		String pre_code = ResourceTypeEnum.SOFTWARE_ALL.getCode();
		//获取软件分类标签
		WebClient client = RestServiceFactory.createWebClient("commonResourceSearchService", "getResourceTypes", pre_code);
		
		List<ResourceType> types = (List<ResourceType>) client.getCollection(ResourceType.class);
		return types;
	}
	
	/**
	 * 根据资源的分类代码获取本地对应的软件配置信息
	 * @param downloadResource
	 * @return
	 */
	private static List<SoftwareRegistryItem> getSoftwareRegistryItems(DownloadResource downloadResource) {
		String softwareCode = "";
		// MonFile and BrandFile both supply a file type code that serves as the registry software
		// code; any other resource leaves it empty.
		if(downloadResource instanceof MonFile) {
			softwareCode = ((MonFile) downloadResource).getFileTypeCode();
		}else if(downloadResource instanceof BrandFile) {
			softwareCode = ((BrandFile) downloadResource).getFileTypeCode();
		}
		
		//如果为非针式或标签软件，则直接按照本地设置的目录下载即可 
		if(StringUtil.isStringEmptyOrNull(softwareCode)) {
			// Returns null rather than an empty list when there is no code to look up.
			return null;
		}
		
		//2.获取本地的注册表信息，判断软件是否安装
		List<SoftwareRegistryItem> items = RegistryUtil.getSoftwareRegistryItems(softwareCode);
		return items;
	}
	
	private static boolean isInsideDir(String dir, String name) {
		try {
			File base = new File(dir + File.separator).getCanonicalFile();
			File target = new File(dir + File.separator + name).getCanonicalFile();
			// Canonical forms resolve "..", so "icons" + "/../a.png" is rejected while "sub/a.png"
			// is accepted; Path.startsWith compares whole name elements, so a sibling such as
			// "icons2" does not count as inside "icons".
			return !target.equals(base) && target.toPath().startsWith(base.toPath());
		} catch (IOException e) {
			// If either path cannot be resolved, the name is treated as outside the directory.
			return false;
		}
	}
	
	private static boolean isMonOrBrand(DownloadResource resource) {
		// Instances of subclasses of MonFile or BrandFile also count as Mon/Brand.
		if(!(resource instanceof MonFile) && !(resource instanceof BrandFile)) {
			return false;
		}else {
			return true;
		}
	}
	
	/**
	 * 根据类型、关键词查找软件个数
	 * @param type 软件大类/公/私有
	 * @param currentkeyword 关键词查询
	 * @return
	 * @deprecated
	 */
	@Deprecated
	public static long countSoftwares(ResourceTypeEnum softClass, ResourceType type, String currentkeyword){
		long totalCount = 0;
		// The keyword goes through RestPathUtil.tran before it becomes the third path segment,
		// after the class code and the type code.
		currentkeyword = RestPathUtil.tran(currentkeyword);
		//获取符合条件的值
		WebClient client = RestServiceFactory.createWebClient("softwareSearchService", "countSoftwareListByClassNTypePage");
		client.path(String.format("/%s/%s/%s", softClass.getCode(), type.getResourceTypeCode(),  currentkeyword));
		totalCount = (long) client.get(Long.class);
		return totalCount;
	}
	
	
	/**
	 * 根据类型和关键词查找软件
	 * @param softClass 软件大类
	 * @param type 
	 * @param keyword
	 * @param pageSize
	 * @param currentPage
	 * @return
	 */
	public static List<Software> findSoftwareByTypeNKeywordPage(ResourceTypeEnum softClass, ResourceType type, String keyword,
			int pageSize, int currentPage) {
		keyword = RestPathUtil.tran(keyword);
		WebClient client = RestServiceFactory.createWebClient("softwareSearchService", "getSoftwareListByClassNTypePage");
		// Segments in order are the class code, type code, transformed keyword, page size and
		// current page, e.g. "/c/t/k/20/1".
		client.path(String.format("/%s/%s/%s/%s/%s", softClass.getCode(), type.getResourceTypeCode(), keyword, pageSize, currentPage));
		List<Software> softwares = (List<Software>) client.getCollection(Software.class);
		return softwares;
	}
	
	/**
	 * 会员软件
	 * @return
	 */
	public static List<Software> getAllMemberSoftwares(){
		WebClient client = RestServiceFactory.createWebClient("softwareSearchService", "getAllPublishedSoftwares");
		List<Software> list = (List<Software>) client.getCollection(Software.class);
		List<Software> member = new ArrayList<>();
		for(Software s : list) {
			// Filtering happens on the client over every published software by substring of its
			// type, so an entry whose type contains both codes appears both here and in
			// getAllTraditionSoftwares.
			if(s.getType().contains("RJHY")) {
				member.add(s);
			}
		}
		return member;				
	}
	
	/**
	 * 传统软件
	 * @return
	 */
	public static List<Software> getAllTraditionSoftwares(){
		WebClient client = RestServiceFactory.createWebClient("softwareSearchService", "getAllPublishedSoftwares");
		List<Software> list = (List<Software>) client.getCollection(Software.class);
		List<Software> tradition = new ArrayList<>();
		for(Software s : list) {
			if(s.getType().contains("RJCT")) {
				tradition.add(s);
			}
		}
		return tradition;		
	}
}
