/*
 * Action that pauses every task its fetcher supplies by running the shared PAUSE command on each
 * of them. There is no confirmation step.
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

public class PauseTaskAction extends Action {


	private IDownLoadTaskFetcher fetcher;

	public PauseTaskAction(IDownLoadTaskFetcher fetcher) {
		super("暂停\t\t(&P)"); 
		this.fetcher = fetcher;
		setImageDescriptor(new ImageDescriptor() {

			@Override
			public ImageData getImageData() {
				// getClass() is the anonymous descriptor class, which is used to find
				// icons/pause.png.
				return ResourceManager.getImage(getClass(), "icons/pause.png").getImageData(); //$NON-NLS-1$
			}
		});
	}
	public void run(){
		if (fetcher==null){
			return;
		}
		// The list is read when run() is called, so it reflects the selection at that moment.
		List<DownloadTask> downLoadTasks = fetcher.getDownLoadTask();
		if (CollectionUtil.isEmpty(downLoadTasks)){
			return;
		}
		// Tasks are paused one by one in list order; a list of two tasks gives two PAUSE calls.
		for(DownloadTask task : downLoadTasks){
			DownLoadComand.ActiveDownloadCommand.PAUSE.execute(task);
		}
	}

}
