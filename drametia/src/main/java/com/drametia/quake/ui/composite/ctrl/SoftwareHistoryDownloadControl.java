/*
 * Loads one page of version history for the software shown by a SoftwareHistoryInfoComposite into
 * that composite's grid viewer, counts its history entries, and queues selected entries with the
 * shared DownloadManager. The owning software is read from the composite once, in the constructor.
 * While it is null, a search does nothing and count returns 0.
 */
package com.drametia.quake.ui.composite.ctrl;

import com.drametia.quake.client.service.impl.RestServiceFactory;
import com.drametia.quake.download.DownloadManager;
import com.drametia.quake.download.DownloadTask;
import com.drametia.quake.download.DownloadTaskFactory;
import com.drametia.quake.market.model.Software;
import com.drametia.quake.market.model.SoftwareHistory;
import com.drametia.quake.ui.composite.SoftwareHistoryInfoComposite;
import com.drametia.quake.ui.frames.path.SystemPathInfo;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.cxf.jaxrs.client.WebClient;

public class SoftwareHistoryDownloadControl {
	/** 内容页面 **/
	private SoftwareHistoryInfoComposite contentComp;
	/** 所属的软件 **/
	private Software belongTo;

	public SoftwareHistoryDownloadControl(SoftwareHistoryInfoComposite contentComp) {
		this.contentComp = contentComp;
		this.belongTo = contentComp.getBelongTo();
	}
	
	
	/**
	 * 搜索所有资源
	 * @param pageSize
	 * @param currentPage
	 */
	public void searchAllResource(int pageSize, int currentPage) {
		if(belongTo == null){
			return;
		}
		
		WebClient client = RestServiceFactory.createWebClient("softwareSearchService", "getHistoryListPage");
		// Path order is page size, current page, then the owning software id; for example 20, 1
		// and id 7 give "/20/1/7".
		client.path("/" + pageSize + "/" + currentPage +  "/" + this.belongTo.getId());
		List<SoftwareHistory> historyResources = (List<SoftwareHistory>)client.getCollection(SoftwareHistory.class);
		
		// An empty result clears the table input.
		if (!CollectionUtil.isEmpty(historyResources)){
			//添加table
			contentComp.getGridTreeViewer().setInput(historyResources);
		} else {
			contentComp.getGridTreeViewer().setInput(new ArrayList<SoftwareHistory>());
		}
	}

	public int count(long id) {
		if(belongTo == null){
			return 0;
		}
		WebClient client = RestServiceFactory.createWebClient("softwareSearchService", "countSoftwareHistorys", String.valueOf(this.belongTo.getId()));
		// The service returns a Long, which is narrowed to int for the caller.
		int count = (int) ((long)client.get(Long.class));
		return count;
	}
	
	public void startDownload(List<SoftwareHistory> historys) {
		
		//获取文件存放的根目录
		String location =  SystemPathInfo.getDownloadPath();
		// Tasks are created only when a download root is configured, but their local path is not
		// changed here.
		if (StringUtil.isStringEmptyOrNull(location)){
			//未找到根目录，则直接返回
			return;
		}
		
		//生成任务
		List<DownloadTask> tasks = new ArrayList<DownloadTask>();
		for (SoftwareHistory history : historys){
			DownloadTask task = DownloadTaskFactory.createDownloadTask(history);
			if (task != null){
				tasks.add(task);
			}
		}
		// Entries the factory rejects are skipped; if every entry is rejected, nothing is queued.
		if (CollectionUtil.isEmpty(tasks)){
			return;
		}
		
		//开始添加任务并显示
		DownloadManager.getInstance().add(tasks, true, true);
			
		
	}
}
