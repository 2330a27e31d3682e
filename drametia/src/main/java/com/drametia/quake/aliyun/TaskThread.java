/*
 * Runnable that TaskManager.startTask puts on its pool to perform one download. It resolves the
 * cloud path into a download URL, clears leftover files in the local folder, and starts the block
 * download only if DownloadManager still lists the final file as active. A download cancelled
 * while queued therefore ends without fetching anything.
 */
package com.drametia.quake.aliyun;

import com.drametia.quake.download.DownloadManager;
import com.drametia.quake.log.LoggerUtil;

import java.io.File;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TaskThread implements Runnable {

	private String url;

	private String localFoderPath;

	private String md5Value;

	private Log logger = LogFactory.getLog(getClass());

	public TaskThread(String yunPath, String localFolder, String md5Value) {
		this.url = yunPath;
		this.localFoderPath = localFolder;
		this.md5Value = md5Value;
	}

	@Override
	public void run() {
		// 1、解析出正确的下载目标路径
		String correctUrl = AliyunStorageUtil.parseDownloadUrl(url);

		// 2、清理旧的文件垃圾
		AliyunStorageUtil.clearOldFiles(correctUrl, localFoderPath);

		// 3、如果任务仍在活动列表中，则开始启动下载任务
		if (canStart(localFoderPath, url)) {
			AliyunStorageUtil.downloadFileByBlocks(correctUrl, localFoderPath, md5Value);
		} else {
			LoggerUtil.logDownload(logger, LoggerUtil.LogType.INFO, "再次检查是否可以启动:不可启动");
		}

	}

	private boolean canStart(String finalPath, String dscPath) {
		// The name comes from the raw path rather than the parsed URL, matching the key that
		// startTask used.
		String fileName = AliyunStorageUtil.getFileName(dscPath);
		File finalFile = new File(finalPath + File.separator + fileName);
		// 只有仍在下载管理器的活动列表中才可以启动
		return DownloadManager.getInstance().isInActiveMap(finalFile);
	}

}
