/*
 * Action that starts every task its fetcher supplies by running the shared START command on each
 * task in list order. It has no confirmation step, and the guard clauses match those of the pause
 * action.
 */
package com.drametia.quake.download.composite.action;

import com.drametia.basic.resource.manager.ResourceManager;
import com.drametia.quake.download.DownloadTask;
import com.drametia.quake.download.composite.DownLoadComand;
import com.drametia.support.tools.CollectionUtil;

import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.ImageData;

public class StartTaskAction extends Action {


	private IDownLoadTaskFetcher fetcher;

	public StartTaskAction(IDownLoadTaskFetcher fetcher) {
		super("启动\t\t(&S)"); 
		this.fetcher = fetcher;
		setImageDescriptor(new ImageDescriptor() {

			@Override
			public ImageData getImageData() {
				// getClass() is the anonymous descriptor class, which is used to find
				// icons/startDownload.png.
				return ResourceManager.getImage(getClass(), "icons/startDownload.png").getImageData(); //$NON-NLS-1$
			}
		});
	}
	public void run(){
		if (fetcher==null){
			return;
		}
		List<DownloadTask> downLoadTasks = fetcher.getDownLoadTask();
		if (CollectionUtil.isEmpty(downLoadTasks)){
			return;
		}
		// A list of two tasks produces two START calls, the first task before the second.
		for(DownloadTask task : downLoadTasks){
			DownLoadComand.ActiveDownloadCommand.START.execute(task);
		}
	}

}
