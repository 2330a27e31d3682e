/*
 * Action that opens the folder of a single task supplied by its fetcher. It acts only when exactly
 * one task is returned.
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

public class OpenTaskDirAction extends Action {


	private IDownLoadTaskFetcher fetcher;

	public OpenTaskDirAction(IDownLoadTaskFetcher fetcher) {
		super("打开所在目录\t\t"); 
		this.fetcher = fetcher;
		setImageDescriptor(new ImageDescriptor() {

			@Override
			public ImageData getImageData() {
				return ResourceManager.getImage("打开文件.png").getImageData(); //$NON-NLS-1$
			}
		});
	}
	/**
	 * Example: with one selected row, its folder opens; with three selected rows, nothing happens
	 * and no message is shown.
	 */
	public void run(){
		if (fetcher==null){
			return;
		}
		List<DownloadTask> downLoadTasks = fetcher.getDownLoadTask();
		if (CollectionUtil.isEmpty(downLoadTasks)){
			return;
		}
		// A selection of more than one task is silently ignored, because only one folder is opened
		// per run.
		if (downLoadTasks.size() == 1){
			DownLoadTaskUtil.openFolder(downLoadTasks.get(0));
		}
	}

}
