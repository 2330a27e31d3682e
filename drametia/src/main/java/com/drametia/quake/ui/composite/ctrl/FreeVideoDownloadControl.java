/*
 * Queries tutorial-type resources from REST services: their types under the TURTORIAL_ALL prefix,
 * a count and a page by type and keyword. It also queues batches of them for download.
 */
package com.drametia.quake.ui.composite.ctrl;

import com.drametia.quake.client.service.impl.RestServiceFactory;
import com.drametia.quake.download.DownloadManager;
import com.drametia.quake.download.DownloadTask;
import com.drametia.quake.download.DownloadTaskFactory;
import com.drametia.quake.market.model.OtherResource;
import com.drametia.quake.market.model.ResourceType;
import com.drametia.quake.service.restful.RestPathUtil;
import com.drametia.quake.ui.frames.path.SystemPathInfo;
import com.drametia.support.tools.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.cxf.jaxrs.client.WebClient;

/**
 * 其他资源（教程等）的查询与下载
 */
public class FreeVideoDownloadControl {
	
	/**
	 * Exposed only through getPageSize; findOtherResourceByTypeNKeyword takes its own page size.
	 */
	private int pageSize = 10;
	
	public void startDownload(List<OtherResource> otherResources) {
		String localPath = SystemPathInfo.getDownloadPath();
		// No tasks are queued when no system download path is set.
		if (StringUtil.isStringEmptyOrNull(localPath)) {
			return;
		}
		// 添加下载任务
		List<DownloadTask> tasks = new ArrayList<DownloadTask>();
		for (OtherResource other : otherResources) {
			DownloadTask task = DownloadTaskFactory.createDownloadTask(other);
			// Resources the factory cannot build a task for are skipped; the rest are added as one
			// batch.
			if (task == null)
				continue;
			tasks.add(task);
		}
		DownloadManager.getInstance().add(tasks,true,true);
	}
	
	/**
	 * 根据其他资源类型和关键字统计结果的数量
	 * @param type 资源类型
	 * @param keyword 关键字
	 * @return
	 */
	public int countByTypeNKeyword(ResourceType type,String keyword){
		// The keyword is converted by RestPathUtil.tran before it becomes a path segment.
		keyword = RestPathUtil.tran(keyword);
		WebClient client = RestServiceFactory.createWebClient("otherResourceSearchService", "countOtherResourceListByTypePage");
		// The count is keyed by type code, while the page query is keyed by type name.
		client.path(String.format("/%s/%s", type.getResourceTypeCode(),keyword));
		// The server returns a long, which is narrowed to int.
		int result = (int) ((long)client.get(Long.class));
		return result;
	}
	
	public List<ResourceType> initTag() {
		String pre_code = ResourceTypeEnum.TURTORIAL_ALL.getCode();
		WebClient client = RestServiceFactory.createWebClient("commonResourceSearchService","getResourceTypes",pre_code);
		List<ResourceType> types = (List<ResourceType>) client.getCollection(ResourceType.class);
		return types;
	}
	
	/**
	 * 根据关键字查询其他资源文档
	 * @param resourceTypeName 资源类型
	 * @param keyword 关键字
	 * @param pageSize 页尺寸
	 * @param currentPage 当前页码
	 * @return
	 */
	public List<OtherResource> findOtherResourceByTypeNKeyword(String resourceTypeName,String keyword,
			int pageSize,int currentPage){
		keyword = RestPathUtil.tran(keyword);
		WebClient client = RestServiceFactory.createWebClient("otherResourceSearchService", "getOtherResourceListByTypePage");
		// Path segments are type name, keyword, page size and page number, in that order.
		client.path(String.format("/%s/%s/%s/%s", resourceTypeName,keyword,pageSize,currentPage));
		List<OtherResource> list = (List<OtherResource>) client.getCollection(OtherResource.class);
		return list;
	}

	public int getPageSize() {
		return pageSize;
	}

}
