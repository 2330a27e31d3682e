/*
 * Implements IDownload by passing each task command, keyed by guid, to the TaskManager singleton;
 * constructing it initialises the OSS client. Shutdown pauses everything, stops each task and then
 * the manager, saves the task list and waits for termination. decompressFile unpacks a downloaded
 * .7z archive into its own folder.
 */
package com.drametia.quake.download;

import com.drametia.quake.aliyun.AliyunOSSClient;
import com.drametia.quake.aliyun.Task;
import com.drametia.quake.aliyun.TaskManager;
import com.drametia.quake.util.SevenZipUtil;
import com.drametia.support.tools.CollectionUtil;

import java.io.File;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AliyunDownloadInvoker implements IDownload {

	public AliyunDownloadInvoker() {
		AliyunOSSClient.initOSSClient();
	}

	@Override
	public void add(String guid, String url, String md5) {
		// 启动任务
		TaskManager.getInstance().startTask(guid, url, md5);
	}

	@Override
	public void start(String guid) {
		TaskManager.getInstance().resumeTask(guid);
	}

	@Override
	public void pause(String guid) {
		TaskManager.getInstance().pauseTask(guid);
	}

	@Override
	public void cancel(String guid) {
		TaskManager.getInstance().cancelTask(guid);
	}

	@Override
	public void pauseAll() {
		TaskManager.getInstance().pauseAllTasks();
	}

	@Override
	public void startAll() {
		TaskManager.getInstance().resumeAllTasks();
	}

	@Override
	public void cancelAll() {
		TaskManager.getInstance().cancelAllTasks();
	}

	@Deprecated
	@Override
	public String getTasksXML() {
		return null;
	}

	@Override
	public void setWorkPath(String path) {

	}

	@Override
	public void stopDownLoad() {
		TaskManager.getInstance().pauseAllTasks();
		List<Task> tasks = TaskManager.getInstance().getTasks();
		// With no tasks the manager is stopped and the method returns without saving the list or
		// waiting for termination.
		if (CollectionUtil.isEmpty(tasks)) {
			TaskManager.getInstance().stop();
			return;
		}
		for (Task task : tasks) {
			task.stop();
		}
		TaskManager.getInstance().stop();
		// 每次保存任务列表
		DownloadManager.getInstance().saveOrininTasks();
		// 等待下载服务器停止
		TaskManager.getInstance().waitForTerminate();
	}

	@Override
	@Deprecated
	public void setThreadCount(int number) {

	}

	@Override
	public void delete(String guid) {
		TaskManager.getInstance().cancelTask(guid);
	}

	@Override
	public int decompressFile(String absFilePath) {
		File archiveFile = new File(absFilePath);
		// A missing file or a non-.7z file is left alone and still returns 0; only an extraction
		// that throws returns -1.
		if (archiveFile.exists() && isCompressed(absFilePath)) {
			try {
				SevenZipUtil.extract(archiveFile, archiveFile.getParent()
						+ File.separator);
				// The archive is deleted only after extraction has returned without an exception.
				archiveFile.delete();
			} catch (Exception e) {
				Log log = LogFactory.getLog(AliyunDownloadInvoker.class);
				log.error(e.getMessage());
				return -1;
			}
		}
		return 0;
	}

	private static boolean isCompressed(String fname) {
		// The suffix check ignores case: "pack.7Z" counts as compressed, "pack.zip" does not.
		return fname.toLowerCase().endsWith(".7z");
	}

}
