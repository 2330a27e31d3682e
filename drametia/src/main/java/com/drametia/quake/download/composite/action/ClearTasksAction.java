/*
 * Toolbar or menu action that empties the completed-task list. On run it takes the whole task list
 * from the helper singleton's complete context and hands it to DownLoadTaskUtil.clearAll, without
 * looking at any selection.
 */
package com.drametia.quake.download.composite.action;

import com.drametia.basic.resource.manager.ResourceManager;
import com.drametia.quake.download.DownloadTask;
import com.drametia.quake.download.composite.DownLoadTaskHelper;
import com.drametia.quake.download.composite.DownLoadTaskUtil;

import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.ImageData;

public class ClearTasksAction extends Action {


	public ClearTasksAction() {
		// The tab separates the label from accelerator text, and &C makes C the mnemonic.
		super("清空\t\t(&C)");
		setImageDescriptor(new ImageDescriptor() {

			@Override
			public ImageData getImageData() {
				// The image data is built again each time JFace asks for it; getClass() here is
				// the anonymous descriptor class, which is used to locate the icon.
				return ResourceManager.getImage(getClass(), "icons/clear.png").getImageData(); //$NON-NLS-1$
			}
		});
	}
	public void run(){
		// 清空已完成的任务
		DownLoadTaskHelper helper = DownLoadTaskHelper.getInstance();
		// Every task in the complete context goes to clearAll, whatever the user has selected.
		List<DownloadTask> tasks = helper.getCompleteContext().getTasks();
		DownLoadTaskUtil.clearAll(tasks);
	}

}
