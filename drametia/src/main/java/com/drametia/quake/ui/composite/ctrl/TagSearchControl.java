/*
 * Base class for tag-based file search screens. At construction it fetches the area list from the
 * data dictionary service into a list and a name index, then loads a properties file from the
 * working directory, which saveConfig later writes back. Subclasses supply the type tags, the
 * paged search, the count and the registry-to-directory mapping in getFileSubDir. Both
 * startDownload overloads look up the selected software in the registry: if it is installed, every
 * task goes to getFileSubDir of the first registry item; otherwise each task goes to a subfolder
 * of the system download path derived from the file's url.
 */
package com.drametia.quake.ui.composite.ctrl;

import com.drametia.basic.config.property.PropertyUtil;
import com.drametia.quake.client.service.impl.RestServiceFactory;
import com.drametia.quake.download.DownloadManager;
import com.drametia.quake.download.DownloadTask;
import com.drametia.quake.download.DownloadTaskFactory;
import com.drametia.quake.download.disk.FileUtil;
import com.drametia.quake.market.model.Area;
import com.drametia.quake.market.model.DownloadResource;
import com.drametia.quake.market.model.ResourceType;
import com.drametia.quake.market.model.search.param.MonSearchParam;
import com.drametia.quake.registry.RegistryUtil;
import com.drametia.quake.registry.SoftwareRegistryItem;
import com.drametia.quake.ui.composite.SearchByTagComposite;
import com.drametia.quake.ui.frames.path.SystemPathInfo;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.IOUtil;
import com.drametia.support.tools.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.cxf.jaxrs.client.WebClient;

public abstract class TagSearchControl implements IDownloadControl{

	private String propertyFileName;
	
	protected Properties properties;
	
	private List<Area> cityList;
	
	/**
	 * Keyed by area name; a later area with the same name replaces an earlier one.
	 */
	private Map<String, Area> areaMap = new HashMap<String, Area>();
	
	protected String propertiesFilePath;
	
	protected SearchByTagComposite contentComp;
	
	public TagSearchControl(SearchByTagComposite contentComp, String propertyFileName) {
		this.contentComp = contentComp;
		this.propertyFileName = propertyFileName;
		// The area lookup runs before the config file is read, and propertiesFilePath is set only
		// in initFromConfigFile, so saveConfig relies on the constructor having finished.
		generateCityListAndMap();
		this.initFromConfigFile();
	}

	public List<Area> getCityList() {
		return cityList;
	}

	public Map<String, Area> getAreaMap() {
		return areaMap;
	}


	public Properties getProperties() {
		return properties;
	}

	/**
	 * 生成城市列表及索引字典
	 */
	private void generateCityListAndMap(){
		WebClient client = RestServiceFactory.createWebClient("dataDictService", "getAreaList");
		cityList = (List<Area>)client.getCollection(Area.class);
		if (CollectionUtil.isEmpty(cityList)){
			// A null or empty response leaves an empty list, so getCityList does not return null
			// after construction.
			cityList = new ArrayList<Area>();
		}
		
		for (Area area : cityList){
			areaMap.put(area.getAreaName(), area);
		}	
	}
	

	/**
	 * 初始化文件
	 */
	private void initFromConfigFile(){
		
		properties = new Properties();
		
	
		//初始化本地目录
		String installDir = System.getProperty("user.dir");
		// The file sits in the process working directory; for example, user.dir "/opt/app" and
		// name "tag.properties" give "/opt/app/tag.properties".
		propertiesFilePath = installDir + File.separator + propertyFileName;
		properties = PropertyUtil.readPropertyFile(propertiesFilePath);
	}
	
	
	/**
	 * 保存配置
	 */
	public boolean saveConfig(String title) {
		OutputStream os = null;
		File file = new File(propertiesFilePath);
		// Only the immediate parent is created, not a deeper chain; store then rewrites the whole
		// file with the current properties and uses the title as its header comment.
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdir();
		}
		try {
			os = new FileOutputStream(file);
			properties.store(os, title);
		} catch (IOException e) {
			// A write error is reported to the caller as false.
			return false;
		} finally {
			IOUtil.close(os);
		}
		return true;
	}
	
	@Override
	public void startDownload(List<? extends DownloadResource> files, String resourceCode) {
		
		String systemDownloadPath = SystemPathInfo.getDownloadPath();
		String softInstallPath = getSoftInstallPath();
		// The call stops only when both the download root and the install path are empty; either
		// one is enough to proceed.
		if (StringUtil.isStringEmptyOrNull(systemDownloadPath) && StringUtil.isStringEmptyOrNull(softInstallPath)) {
			return;
		}
		
		List<DownloadTask> tasks = new ArrayList<DownloadTask>();
		for(DownloadResource file : files) {
			DownloadTask task = DownloadTaskFactory.createDownloadTask(file);
			if(task != null) {
				// The install path is looked up once per call and shared by every task, so all
				// files of one batch go to the same installation directory.
				if (!StringUtil.isStringEmptyOrNull(softInstallPath)) {
					task.setLocalPath(softInstallPath);
				} else {
					task.setLocalPath(buildFullLocation(systemDownloadPath, file.getUrlPath()));
				}
				tasks.add(task);
			}
		}
		if (CollectionUtil.isEmpty(tasks)){
			return;
		}

		// 开始添加任务并显示
		DownloadManager.getInstance().add(tasks, true, true);
	}
	
	protected String getSoftInstallPath() {
		// 获取当前标签显示对应软件的安装路径
		String softwareCode = contentComp.getSelectedSoftware();
		List<SoftwareRegistryItem> items = RegistryUtil.getSoftwareRegistryItems(softwareCode);
		// Returns null when the selected software has no registry entry, i.e. it is not installed.
		if(CollectionUtil.isEmpty(items))
		{
			return null;
		}else {
			return getFileSubDir(items.get(0));
		}	
	}
	
	/**
	 * Applies the same choice as startDownload, giving the directory where a file with this url
	 * would be saved.
	 */
	protected String getDownloadedFilePath(String localPath, String url) {
		String softInstallPath = getSoftInstallPath();
		if (!StringUtil.isStringEmptyOrNull(softInstallPath)) {
			return softInstallPath;
		} else {
			return buildFullLocation(localPath, url);
		}
	}
	
	protected String buildFullLocation(String locationPath, String url) {
		//Windows下构建出来的地址 是反斜杠，需要转换成正斜杠
		String finalPath = FileUtil.formatPath(locationPath + "/" + SystemPathInfo.getSubDir(url) + "/").replaceAll("\\\\", "/");
		//确保目录是存在的
		File file =  new File(finalPath);
		if (!file.exists()){
			file.mkdirs();
		}
		return finalPath;
	}
	
	/**
	 * Unlike getDownloadedFilePath, the not-installed case returns the bare system download path,
	 * with no url subfolder and no directory creation.
	 */
	protected String getDownloadPath() {
		String softwareCode = contentComp.getSelectedSoftware();
		List<SoftwareRegistryItem> items = RegistryUtil.getSoftwareRegistryItems(softwareCode);
		if(CollectionUtil.isEmpty(items))
		{
			return SystemPathInfo.getDownloadPath();
		}else {
			return getFileSubDir(items.get(0));
		}	
	}
	
	/**
	 * 获取针式包分类的代码
	 * @return
	 */
	public abstract List<ResourceType> getTypeTagList();
	
	/**
	 * 根据软件分类和城市分类搜索符合条件的文件
	 * @param searchParam
	 * @param pageSize
	 * @param currentPage
	 * @return
	 */
	public abstract List<? extends DownloadResource> getFileList(MonSearchParam searchParam, int pageSize, int currentPage);
	
	public abstract int countFiles(MonSearchParam searchParam);
	
	
	protected abstract String getFileSubDir(SoftwareRegistryItem item);

	public String getProperty(String key) {
		return properties.getProperty(key);
	}
	
	public void setProperty(String key,String value) {
		properties.setProperty(key, value);
	}

	@Override
	public final void startDownload(DownloadResource resource, String resourceCode) {
		
		String systemDownloadPath = SystemPathInfo.getDownloadPath();
		String softInstallPath = getSoftInstallPath();
		if (StringUtil.isStringEmptyOrNull(systemDownloadPath) && StringUtil.isStringEmptyOrNull(softInstallPath)) {
			return;
		}
		
		DownloadTask task = DownloadTaskFactory.createDownloadTask(resource);
		if(task == null) {
			return;
		}
		if(!StringUtil.isStringEmptyOrNull(softInstallPath)) {
			task.setLocalPath(softInstallPath);
		}else {
			task.setLocalPath(buildFullLocation(systemDownloadPath, resource.getUrlPath()));
		}
		
		// 开始添加任务并显示
		DownloadManager.getInstance().add(task, true);
	}
}
