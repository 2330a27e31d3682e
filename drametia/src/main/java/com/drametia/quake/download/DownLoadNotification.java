/*
 * Turns download events into pop-up notices on the given shell, and opens and closes the lock
 * dialog around a download event. Before tasks are queued it checks the configured PATH directory
 * and drops tasks whose target file is already active. After queuing it reports a single file by
 * name or several tasks by count. A finish notice picks a dialog by resource type, then marks the
 * task as notified.
 */
package com.drametia.quake.download;

import com.drametia.quake.download.dialog.DownLoadLockUIDialog;
import com.drametia.quake.market.model.Software;
import com.drametia.quake.ui.composite.util.SystemConfigDealer;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.ui.common.notifier.NotificationType;
import com.drametia.ui.common.notifier.NotifierDialog;
import com.drametia.ui.common.util.ShellUtil;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.widgets.Shell;

public class DownLoadNotification implements IDownLoadNotification {

	private Shell shell;
	// 下载服务器管理界面
	private DownLoadLockUIDialog dialog;

	public DownLoadNotification(Shell shell) {
		this.shell = shell;
	}

	@Override
	public void downLoadFinishNotification(DownloadTask task) {
		if (task == null) {
			return;
		}

		// Software resources get their own dialog class; every other type uses the generic one
		// with open-file and open-folder links.
		if (task.getResourceType().equals(Software.class.getSimpleName())) {
			String str = String.format("%s 已下载完成", task.getSimpleFileName());
			new SoftwareDownLoadNotifierDialog(new DownLoadNotifierEvent(),
					task).notify(shell, "提示信息", str, NotificationType.INFO);
		} else {
			String str = String.format("文件 %s 下载完成", task.getSimpleFileName());
			new DownLoadNotifierDialog(new DownLoadNotifierEvent(), task)
					.notify(shell, "提示信息", str, NotificationType.INFO);
		}

		task.doNotify();
	}

	@Override
	public void downLoadErrorNotification(DownloadTask task) {
		// This method has no null check, unlike the finish notice, so task must be non-null.
		String str = String.format("文件 %s 下载错误", task.getSimpleFileName());
		NotifierDialog.getNotifierDialog().notify(shell, "提示信息", str,
				NotificationType.INFO);
	}

	@Override
	public boolean beforeAddTaskNotification(List<DownloadTask> tasks) {
		if (CollectionUtil.isEmpty(tasks)) {
			return false;
		}
		String defaultDownLoadPath = SystemConfigDealer.getInstance()
				.getProperty("PATH");
		File file = new File(defaultDownLoadPath);
		// A missing directory is created; a path that exists as a plain file rejects the whole
		// batch with false.
		if (!file.exists()) {
			file.mkdirs();
		} else {
			if (!file.isDirectory()) {
				return false;
			}
		}

		// true is returned even when this filtering has emptied the list.
		openAddTaskTipDialog(tasks);

		return true;
	}

	@Override
	public void successAddTaskNotification(List<DownloadTask> tasks) {
		if (CollectionUtil.isEmpty(tasks)) {
			return;
		}
		String str = "";
		if (tasks.size() == 1) {
			str = String.format("成功添加文件 %s 到下载队列", tasks.get(0)
					.getSimpleFileName());
		} else {
			// Example: a batch of three tasks gives the count form with 3.
			str = String.format("成功添加%d个下载任务到下载队列", tasks.size());
		}
		NotifierDialog.getNotifierDialog().notify(shell.getShell(), "下载提示",
				str, NotificationType.INFO);
	}// successAddTaskNotification

	/**
	 * 移除已存在的下载任务
	 * 
	 * @param tasks
	 */
	private void openAddTaskTipDialog(List<DownloadTask> tasks) {
		DownloadManager downloadManager = (DownloadManager) DownloadManager.getInstance();
		Iterator<DownloadTask> iterator = tasks.iterator();
		while (iterator.hasNext()) {
			DownloadTask task = iterator.next();
			// The active map is checked with this file and then queried by its absolute path. Only
			// ACTIVITY or ORIGINAL states remove the task, so tasks in any other state stay
			// queued.
			File file = new File(task.getLocalPath(), task.getDownLoadFileName());
			if (downloadManager.isInActiveMap(file)) {
				DownloadTask activeTask = downloadManager.getActiveTask(file.getAbsolutePath());
				if(activeTask.getState().equals(TaskState.ACTIVITY.name())
						|| activeTask.getState().equals(TaskState.ORIGINAL.name())){
					iterator.remove();
					continue;
				}
			}
		}
	}

	@Override
	public void enterDownLoadEvent(String name) {
		Shell shell = ShellUtil.getActiveShell();
		dialog = new DownLoadLockUIDialog(shell,name);
		dialog.open();
	}

	@Override
	public void leaveDownLoadEvent() {
		// Must follow enterDownLoadEvent, because dialog is null before that call and after this
		// one.
		dialog.close();
		dialog = null;
	}

}
