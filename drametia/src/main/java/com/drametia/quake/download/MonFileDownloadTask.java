/*
 * Download task for monitor, brand and combined files. After the download, doNotify copies the
 * file named as the download without its compression suffix from localPath into each stored
 * software directory.
 */
package com.drametia.quake.download;

import com.drametia.quake.download.composite.DownLoadTaskUtil;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.FileUtil;

import java.io.File;
import java.util.Set;

/**
 * 监控文件下载任务
 */
public class MonFileDownloadTask extends DownloadTask {
	private static final long serialVersionUID = -506250205698846998L;
	/**
	 * Set by DownloadTaskFactory from registry items, and left null when none are found.
	 */
	private Set<String> copyPaths;
	
	public void setCopyPaths(Set<String> copyPaths) {
		this.copyPaths = copyPaths;
	}
	@Override
	protected void doNotify(){
		//将下载的文件拷贝到各个具体软件的目录
		if (CollectionUtil.isEmpty(copyPaths)) {
			return;
		}
		// For example, a download named "x.zip" is looked up as the file whose name
		// DownLoadTaskUtil.removeCompressSuffix returns.
		String fileName = DownLoadTaskUtil.removeCompressSuffix(downLoadFileName);
		File srcFile = new File(localPath,fileName);
		if (!srcFile.exists()) {
			return;
		}
		for (String copyPath : copyPaths) {
			//与本地下载目录相同时不需要拷贝
			if(localPath.equalsIgnoreCase(copyPath)){
				continue;
			}
			//判断是否存在具体的软件目录
			File f_copyPath = new File(copyPath);
			// Only directories that already exist receive a copy, and none are created here.
			if(!f_copyPath.exists()){
				continue;
			}
			File desFile = new File(copyPath, fileName);
			FileUtil.copyFile(srcFile, desFile);
		}
		super.doNotify();
	}

}
