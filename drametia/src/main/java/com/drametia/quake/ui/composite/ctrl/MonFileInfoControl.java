/*
 * Fetches one page of MonFile records from a REST service and marks which of them already exist
 * locally. It scans a single folder, derived from the first record's URL, for file names with the
 * accepted endings. It then matches those names to records by name prefix. It also supplies type
 * tags for the search UI and reports the file count from the grid rows already displayed.
 */
package com.drametia.quake.ui.composite.ctrl;

import com.drametia.quake.client.service.impl.RestServiceFactory;
import com.drametia.quake.market.model.DownloadResource;
import com.drametia.quake.market.model.MonFile;
import com.drametia.quake.market.model.ResourceType;
import com.drametia.quake.market.model.search.param.MonSearchParam;
import com.drametia.quake.registry.SoftwareRegistryItem;
import com.drametia.quake.ui.composite.MonFileInfoComposite;
import com.drametia.quake.ui.composite.SearchByTagComposite;
import com.drametia.quake.ui.frames.path.SystemPathInfo;
import com.drametia.support.tools.CollectionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.cxf.jaxrs.client.WebClient;

public class MonFileInfoControl extends TagSearchControl {

	private static final String PROPERTY_FILENAME = "config/MonSearch.properties";

	public static String MON_STR = "报告期";
	public static String JXTB_STR = "机械台班";

	public static String MON_TYPE_CODE = "ZH";
	public static String JXTB_TYPE_CODE = "TB";

	public MonFileInfoControl(SearchByTagComposite contentComp) {
		super(contentComp, PROPERTY_FILENAME);
	}

	@Override

	public List<? extends DownloadResource> getFileList(MonSearchParam searchParam, int pageSize, int currentPage) {
		// The page is addressed by path segments; for example, pageSize 20 and currentPage 3 give
		// "/20/3".
		WebClient client = RestServiceFactory.createWebClient("monNBrandSearchService", "getMonFileListPageByParam");
		client.path(String.format("/%s/%s", pageSize, currentPage));
		List<MonFile> monFileList = (List<MonFile>) client.postAndGetCollection(searchParam, MonFile.class);
		if(CollectionUtil.isEmpty(monFileList)){
			return new ArrayList<>();
		}
		// Only the first record's URL chooses the folder that is scanned, so every record on the
		// page is checked against that one folder.
		String monfileUrlPath = monFileList.get(0).getUrlPath();
		String downloadedfilePath = getDownloadedFilePath(SystemPathInfo.getDownloadPath(), monfileUrlPath);
		List<String> downLoadedMonFileNames = getDownLoadedMonFileNames(downloadedfilePath);
		setDownLoadedFlag(downLoadedMonFileNames,monFileList);
		return monFileList;

	}
	/**
	 * Re-runs the local scan on a list already held by the UI; unlike getFileList, it returns null
	 * rather than an empty list for empty input.
	 */
	public List<? extends DownloadResource> updateFileListDownloadedFlagForCheckBox(List<MonFile> monFileList){
		if(CollectionUtil.isEmpty(monFileList)){
			return null;
		}
		String monfileUrlPath = monFileList.get(0).getUrlPath();
		String downloadedfilePath = getDownloadedFilePath(SystemPathInfo.getDownloadPath(), monfileUrlPath);
		List<String> downLoadedMonFileNames = getDownLoadedMonFileNames(downloadedfilePath);
		setDownLoadedFlag(downLoadedMonFileNames,monFileList);
		return monFileList;
	}
	/**
	 * Each record is reset to false first. A local name that starts with the record's name marks
	 * it and is removed from the shared name list, so one local file marks at most one record. For
	 * example, with the names ["A01.mon"] and records "A0" then "A01", "A0" claims the file and
	 * "A01" stays false.
	 */
	private void setDownLoadedFlag(List<String> downloadedMonFileNames, List<MonFile> allMonFileList) {
		Iterator<MonFile> iterator = allMonFileList.iterator();
		while(iterator.hasNext()){
			MonFile mon = iterator.next();
			mon.setDownloaded(false);
			String monname = mon.getName();
			for(Iterator<String> iteratorStr = downloadedMonFileNames.iterator() ; iteratorStr.hasNext();){
				String filename = iteratorStr.next();
				if(filename.startsWith(monname)){
					mon.setDownloaded(true);
					iteratorStr.remove();
				}
			}
		}
	}
	private List<String> getDownLoadedMonFileNames(String downloadedFilePath) {
		List<String> names = new ArrayList<>();
		File file = new File(downloadedFilePath);
		if(!file.exists()){
			return names;
		}
		for(String filename : file.list()){
			// Only ".mon" includes the dot; the other two checks match any name ending in those
			// letters.
			if(filename.endsWith(".mon") || filename.endsWith("zhj") || filename.endsWith("tbj")){
				names.add(filename);
			}
		}
		return names;
	}


    @Override
    public List<ResourceType> getTypeTagList() {
    	// Tags are requested under the MONFILE_ALL code as the parent type.
    	String pre_code = ResourceTypeEnum.MONFILE_ALL.getCode();
    	WebClient client = RestServiceFactory.createWebClient("commonResourceSearchService", "getResourceTypes", pre_code);
		List<ResourceType> types = (List<ResourceType>) client.getCollection(ResourceType.class);
        return types;
    }
    
    /**
     * Builds the same install-location-plus-suffix path that MonFileDownloadControl uses as its
     * download target.
     */
    public static String getMonFilePath(SoftwareRegistryItem item) {
    	if(item == null){
    		return null;
    	}
    	return item.getInstallLocation() + "报告期";
    }
	@Override
	protected String getFileSubDir(SoftwareRegistryItem item) {
    	if(item == null){
    		return null;
    	}
		return getMonFilePath(item);
	}
	@Override
	public int countFiles(MonSearchParam searchParam) {
		// Counts the rows currently in the grid, ignoring searchParam; contentComp must be a
		// MonFileInfoComposite or the cast fails.
		int totalCount = ((MonFileInfoComposite)this.contentComp ).getGridTreeViewer().getGrid().getItemCount();
		return totalCount;
	}
}
