/*
 * Action that cancels the tasks its fetcher supplies, such as the selected downloading rows. It
 * runs only after the user confirms, and cancelling is done through the shared CANCEL command
 * rather than by removing tasks directly.
 */
package com.drametia.quake.download.composite.action;

import com.drametia.basic.resource.manager.ResourceManager;
import com.drametia.quake.download.DownloadTask;
import com.drametia.quake.download.composite.DownLoadComand;
import com.drametia.quake.ui.composite.dialog.common.DialogManager;
import com.drametia.support.tools.CollectionUtil;

import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.ImageData;

public class DeleteDownloadingTaskAction extends Action {


	/**
	 * Decides which tasks run() acts on; it may be null, which makes the action do nothing.
	 */
	private IDownLoadTaskFetcher fetcher;

	public DeleteDownloadingTaskAction(IDownLoadTaskFetcher fetcher) {
		super("删除\t\t(&D)");
		this.fetcher = fetcher;
		setImageDescriptor(new ImageDescriptor() {

			@Override
			public ImageData getImageData() {
				return ResourceManager.getImage("删除.png").getImageData(); //$NON-NLS-1$
			}
		});
	}
	public void run(){
		if (fetcher==null){
			return;
		}
		List<DownloadTask> downLoadTasks = fetcher.getDownLoadTask();
		// Guarding here means no confirmation dialog appears when nothing is selected.
		if (CollectionUtil.isEmpty(downLoadTasks)){
			return;
		}
		// If the user declines, no task is touched.
		if (DialogManager.getInstance().openConfirm("确定要删除下载任务？")){
			for(DownloadTask task : downLoadTasks){
				 // Each task is cancelled on its own, so a list of three tasks means three CANCEL
				 // executions.
				 DownLoadComand.ActiveDownloadCommand.CANCEL.execute(task);
			}
		}
	}

}
