/*
 * Supplies a tag search with its data. Type tags and paged file lists come from remote search
 * services. The total count is read from the rows already in the content grid, and the local
 * folder is derived from a software registry entry's install location.
 */
package com.drametia.quake.ui.composite.ctrl;

import com.drametia.quake.client.service.impl.RestServiceFactory;
import com.drametia.quake.market.model.DownloadResource;
import com.drametia.quake.market.model.ResourceType;
import com.drametia.quake.market.model.ZHFile;
import com.drametia.quake.market.model.search.param.MonSearchParam;
import com.drametia.quake.registry.SoftwareRegistryItem;
import com.drametia.quake.ui.composite.SearchByTagComposite;
import com.drametia.quake.ui.composite.ZHFileInfoComposite;

import java.util.ArrayList;
import java.util.List;

import org.apache.cxf.jaxrs.client.WebClient;

public class ZHFileControl extends TagSearchControl {

	public ZHFileControl(SearchByTagComposite contentComp) {
		super(contentComp, PROPERTY_FILENAME);
	}

	private static final String PROPERTY_FILENAME = "config/ZHSearch.properties";

	@Override
	public List<ResourceType> getTypeTagList() {
		String pre_code = ResourceTypeEnum.ZH_ALL.getCode();

		WebClient client = RestServiceFactory.createWebClient(
				"commonResourceSearchService", "getResourceTypes", pre_code);
		List<ResourceType> types = (List<ResourceType>) client
				.getCollection(ResourceType.class);
		return types;
	}

	@Override
	public List<? extends DownloadResource> getFileList(
			MonSearchParam searchParam, int pageSize, int currentPage) {
		WebClient client = RestServiceFactory.createWebClient(
				"monNBrandSearchService", "getZHFileListPageByParam");
		// Paging goes into the path as page size, then page number; 20 and 3 give /20/3. A null
		// reply becomes an empty list.
		client.path(String.format("/%s/%s", pageSize, currentPage));
		List<ZHFile> zhFileList = (List<ZHFile>) client
				.postAndGetCollection(searchParam, ZHFile.class);

		if (zhFileList == null)
			return new ArrayList<ZHFile>();

		return zhFileList;
	}

	@Override
	public int countFiles(MonSearchParam searchParam) {
		// contentComp must be a ZHFileInfoComposite. The count is whatever number of rows its grid
		// holds at the moment of the call.
		int totalCount = ((ZHFileInfoComposite) contentComp).getGridTreeViewer()
				.getGrid().getItemCount();
		return totalCount;
	}

	public static String getZhFilePath(SoftwareRegistryItem item) {
		if (item == null)
			return null;

		// The suffix is appended directly, with no separator added.
		return item.getInstallLocation() + "报告期";

	}

	@Override
	protected String getFileSubDir(SoftwareRegistryItem item) {
		if (item == null)
			return null;

		return getZhFilePath(item);
	}

}
