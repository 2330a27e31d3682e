/*
 * A TagSearchControl for brand-price files: it fetches pages of files and the resource types under
 * the BRAND_ALL prefix from REST services, and gets the file count from the rows already in the
 * content grid. It also resolves the local folder for these files from a software registry entry.
 */
package com.drametia.quake.ui.composite.ctrl;

import com.drametia.quake.client.service.impl.RestServiceFactory;
import com.drametia.quake.market.model.BrandFile;
import com.drametia.quake.market.model.DownloadResource;
import com.drametia.quake.market.model.ResourceType;
import com.drametia.quake.market.model.search.param.MonSearchParam;
import com.drametia.quake.registry.SoftwareRegistryItem;
import com.drametia.quake.ui.composite.BrandFileInfoComposite;
import com.drametia.quake.ui.composite.SearchByTagComposite;

import java.util.ArrayList;
import java.util.List;

import org.apache.cxf.jaxrs.client.WebClient;

public class BrandFileControl extends TagSearchControl{
	
	/**
	 * Configuration file handed to the base class.
	 */
	private static final String PROPERTY_FILENAME = "config/BrandSearch.properties";
	
	public static String BRAND_STR = "品牌价";

	public BrandFileControl(SearchByTagComposite contentComp) {
		super(contentComp,PROPERTY_FILENAME);
	}

	@Override
	public List<? extends DownloadResource> getFileList(MonSearchParam searchParam,
			int pageSize, int currentPage) {
		WebClient client = RestServiceFactory.createWebClient("monNBrandSearchService","getBrandFileListPageByParam");
		// Page size and page number are added to the request path in that order.
		client.path(String.format("/%s/%s", pageSize,currentPage));
		List<BrandFile> brandFileList = (List<BrandFile>) client.postAndGetCollection(searchParam, BrandFile.class);
		// A null response becomes an empty list, so callers can iterate without a null check.
		if (brandFileList == null) {
			return new ArrayList<BrandFile>();
		}
		return brandFileList;
	}
	
	
	@Override
	public int countFiles(MonSearchParam searchParam) {
		// The count is the number of items in the content composite's grid, not a server query;
		// contentComp must be a BrandFileInfoComposite or the cast fails.
		int totalCount = ((BrandFileInfoComposite) contentComp).getGridTreeViewer().getGrid().getItemCount();
		return totalCount;
	}


	@Override
	public List<ResourceType> getTypeTagList() {
		String pre_code = ResourceTypeEnum.BRAND_ALL.getCode();
		WebClient client = RestServiceFactory.createWebClient("commonResourceSearchService","getResourceTypes",pre_code);
		List<ResourceType> types = (List<ResourceType>) client.getCollection(ResourceType.class);
		return types;

	}



	/**
	 * Appends a folder name straight to the install location with no separator; one specific
	 * display name gets a different folder name than all other software.
	 */
	public static String getBrandFilePath(SoftwareRegistryItem item) {
		if(item == null)return null;
		String fullName = item.getDisplayName();
		if(fullName.contains("海迈工程量清单计价软件2008"))
		{
			return item.getInstallLocation()+"报告期";
		}
		return item.getInstallLocation()+"品牌价";
	}
	
	@Override
	protected String getFileSubDir(SoftwareRegistryItem item){
		if(item == null)
			return null;
		return getBrandFilePath(item);
	}

}
