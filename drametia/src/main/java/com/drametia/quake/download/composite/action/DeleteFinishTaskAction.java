/*
 * Action that deletes the finished tasks its fetcher supplies. Unlike the delete action for
 * downloading tasks, it asks for no confirmation and passes the whole list in one call to
 * DownLoadTaskUtil.delete.
 */
package com.drametia.quake.download.composite.action;

import com.drametia.basic.resource.manager.ResourceManager;
import com.drametia.quake.download.DownloadTask;
import com.drametia.quake.download.composite.DownLoadTaskUtil;
import com.drametia.support.tools.CollectionUtil;

import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.ImageData;

public class DeleteFinishTaskAction extends Action {


	private IDownLoadTaskFetcher fetcher;

	public DeleteFinishTaskAction(IDownLoadTaskFetcher fetcher) {
		super("删除\t\t(&D)");
		this.fetcher = fetcher;
		setImageDescriptor(new ImageDescriptor() {

			@Override
			public ImageData getImageData() {
				return ResourceManager.getImage("删除.png").getImageData(); //$NON-NLS-1$
			}
		});
	}
	/**
	 * A null fetcher, or a null or empty list, leaves everything unchanged.
	 */
	public void run(){
		if (fetcher==null){
			return;
		}
		List<DownloadTask> downLoadTasks = fetcher.getDownLoadTask();
		if (CollectionUtil.isEmpty(downLoadTasks)){
			return;
		}
		// The list goes over in a single call rather than task by task.
		DownLoadTaskUtil.delete(downLoadTasks);
	}

}
