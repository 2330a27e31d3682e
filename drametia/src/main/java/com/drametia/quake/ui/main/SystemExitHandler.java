/*
 * Runs the application's shutdown: exit first calls beforeExit and then MainFrame.exit. beforeExit
 * does its cleanup inside a progress dialog, in a fixed order: it closes the socket server, saves
 * settings and play records, exports completed download tasks, stops downloads, releases single
 * sign-on and stops the UI updater. The pages whose settings must be saved are held in static
 * fields filled by the setters, and any page left null is skipped. openCloseConfirm is a separate
 * check that asks the user to confirm only while unfinished downloads remain.
 */
package com.drametia.quake.ui.main;

import com.drametia.home.SSOManager;
import com.drametia.quake.download.DownloadManager;
import com.drametia.quake.download.DownloadTask;
import com.drametia.quake.download.TaskState;
import com.drametia.quake.download.thread.UIUpdaterSWT;
import com.drametia.quake.theme.composite.TProgressDialog;
import com.drametia.quake.ui.composite.BrandFileInfoComposite;
import com.drametia.quake.ui.composite.MonFileInfoComposite;
import com.drametia.quake.ui.composite.ZHFileInfoComposite;
import com.drametia.quake.ui.composite.dialog.SystemConfigMainComposite;
import com.drametia.quake.ui.composite.dialog.common.DialogManager;
import com.drametia.quake.ui.composite.service.PlayRecordPersist;
import com.drametia.quake.ui.composite.util.SystemConfigDealer;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.ui.common.dialog.ProgressDialog;
import com.drametia.ui.common.util.ShellUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Shell;

/**
 * <b>SystemExitHandler</b><br/>
 * <p>
 * 
 * Description:关闭处理器<br/>
 * </p>
 */
public class SystemExitHandler {
	
	/** 单文件页面 */
	private static MonFileInfoComposite monfileComp;
	
	/** 子品牌页面 */
	private static BrandFileInfoComposite brandComp;
	
	/** 系统配置页面 */
	private static SystemConfigMainComposite systemComp;
	
	/**
	 * Registered through setZhComp and saved in beforeExit only when not null.
	 */
	private static ZHFileInfoComposite zhFileComp;
	

	/**
	 * Registration is optional: a page that is never set stays null and is skipped on exit, and a
	 * later call replaces the earlier page.
	 */
	public static void setMonfileComp(MonFileInfoComposite monfileComp) {
		SystemExitHandler.monfileComp = monfileComp;
	}

	public static void setBrandComp(BrandFileInfoComposite brandComp) {
		SystemExitHandler.brandComp = brandComp;
	}

	public static void setSystemConfigMainComposite(
			SystemConfigMainComposite systemComp) {
		SystemExitHandler.systemComp = systemComp;
	}

	public static void setZhComp(ZHFileInfoComposite zhFileComp) {
		SystemExitHandler.zhFileComp = zhFileComp;
	}

	/**
	 * 退出
	 */
	public static void exit() {
		// If dialog.run throws InvocationTargetException or InterruptedException, beforeExit
		// prints the trace and returns normally, so MainFrame.exit still runs.
		beforeExit();
		MainFrame.exit();
	}
	
	/**
	 * 退出之前处理
	 */
	private static void beforeExit() {
		IRunnableWithProgress runnable = new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
				monitor.beginTask("正在退出", IProgressMonitor.UNKNOWN);
				
				monitor.setTaskName("正在关闭登录服务...");
				MainFrame.getSocketServer().closeSocketServer();
				
				monitor.setTaskName("正在保存设置...");
				if (monfileComp != null) {
					monfileComp.saveConfig();
				}
				if (brandComp != null) {
					brandComp.saveConfig();
				}
				if (zhFileComp != null) {
					zhFileComp.saveConfig();
				}
				if (systemComp != null) {
					systemComp.saveSetting();
				}
				
				PlayRecordPersist.saveToXML();
				SystemConfigDealer.getInstance().saveConfig();
				// Completed tasks are exported before stopDownLoad runs, so the export sees the
				// task list as it was before downloads were stopped.
				monitor.setTaskName("正在保存下载任务...");
				DownloadManager.getInstance().exportCompletedTasks();
				
				monitor.setTaskName("正在停止下载任务...");
				DownloadManager.getInstance().stopDownLoad();

				monitor.setTaskName("正在退出统一登录服务...");
				// getInstance is checked for null before release, because the singleton may not
				// exist.
				if (SSOManager.getInstance() != null) {
					SSOManager.getInstance().release();
				}
				
				monitor.setTaskName("正在关闭程序...");
				// The UI updater is stopped last, after every other step has reported its progress
				// text.
				UIUpdaterSWT.getInstance().stopIt(); 
				monitor.done();
			}
		};
		ProgressDialog dialog = new TProgressDialog(ShellUtil.getActiveShell(), "关闭 示例应用");
		try {
			dialog.run(true, false, runnable);
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 退出确认框 
	 * 1、获取下载中的任务
	 * 2、去除空任务的判断
	 */
	public static boolean openCloseConfirm(Shell shell) {
		// With no active tasks at all, the method returns true without showing a dialog.
		List<DownloadTask> activityTasks = DownloadManager.getInstance().getActivityTasks();
		if (CollectionUtil.isEmpty(activityTasks)) {
			return true; // 没有下载任务的情况直接关闭
		}
		int unCompletedTasks = 0; // 未完成的任务
		for (DownloadTask task : activityTasks) {
			// Only tasks whose state string equals the ACTIVITY or ORIGINAL name are counted. For
			// example, with three tasks of which two are ACTIVITY, the prompt reports 2, and if
			// none match, no prompt is shown.
			if (TaskState.ACTIVITY.name().equals(task.getState()) || TaskState.ORIGINAL.name().equals(task.getState())) {
				unCompletedTasks++;
			}
		}
		if (unCompletedTasks != 0) {
			// The user's answer becomes the result, so false should keep the application open.
			return DialogManager.getInstance().openConfirm(String.format("有%s个资源还未完成下载，确定要退出吗？", unCompletedTasks));
		}
		return true;
	}
}
