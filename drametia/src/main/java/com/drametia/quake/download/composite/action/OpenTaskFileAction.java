/*
 * Action that opens the downloaded file of a single task supplied by its fetcher. It uses the same
 * null, empty and single-item checks as the folder action.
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

public class OpenTaskFileAction extends Action {


	private IDownLoadTaskFetcher fetcher;

	public OpenTaskFileAction(IDownLoadTaskFetcher fetcher) {
		super("打开文件\t\t(&F)");
		this.fetcher = fetcher;
		setImageDescriptor(new ImageDescriptor() {

			@Override
			public ImageData getImageData() {
				// The icon is located relative to ResourceManager.class, not relative to this
				// action.
				return ResourceManager.getImage(ResourceManager.class, "新建.png").getImageData(); //$NON-NLS-1$
			}
		});
	}
	/**
	 * A null fetcher, or a null or empty list, ends run() early.
	 */
	public void run(){
		if (fetcher==null){
			return;
		}
		List<DownloadTask> downLoadTasks = fetcher.getDownLoadTask();
		if (CollectionUtil.isEmpty(downLoadTasks)){
			return;
		}
		// Only a list of exactly one task opens a file; with two or more selected rows the action
		// does nothing.
		if (downLoadTasks.size() == 1){
			DownLoadTaskUtil.openFile(downLoadTasks.get(0));
		}
	}

}
