/*
 * Tracks one patch file's download by version, file name, local path and a READY or FINISH state.
 * The patch counts as finished only when the state is FINISH and the file is found on disk.
 */
package com.drametia.quake.bs.update;

import com.drametia.support.tools.StringUtil;

import java.io.File;

// 升级补丁包下载状态信息
public class PatchDownloadState {
	  
	private String version;  // 版本信息
	private String patchFileName;  // 补丁名
	private String localFilePath;  // 补丁本地存储位置
	/**
	 * The READY default is always replaced by the constructor's argument.
	 */
	private PatchState state = PatchState.READY;  // 补丁下载状态
	
	public PatchDownloadState(String patchFileName, PatchState state, String version) {
		this.patchFileName = patchFileName;
		this.state = state;
		this.version = version;
	}
	
	// 返回补丁文件名
	public String getPatchFileName() {
		return patchFileName;
	}
	
	// 设置状态
	public void setState(PatchState state) {
		this.state = state;
	}
	
	// 补丁是否下载完毕
	public boolean isFinish(){
		// A FINISH state alone is not enough: the file at the local path must also exist.
		if (state == PatchState.FINISH && isPatchExist()) {
			return true;
		}
		return false;
	}
	
	// 得到补丁所在的本地绝对路径
	public String getLocalFilePath() {
		return localFilePath;
	}
	
	// 设置补丁所在的本地绝对路径
	public void setLocalFilePath(String localFilePath) {
		this.localFilePath = localFilePath;
	}
	
	// 得到版本信息
	public String getVersion() {
		return version;
	}
	
	// 补丁文件是否存在于本地
	private boolean isPatchExist(){
		if (StringUtil.isStringEmptyOrNull(localFilePath)) {
			return false;
		}
		// 7z压缩包需查看去掉.7z后缀后的对应文件是否存在
		File file = null;
		// For a .7z path, the file without the suffix is checked; for example "d/p.7z" checks
		// "d/p".
		if (localFilePath.endsWith(".7z")) {
			file = new File(localFilePath.substring( 0, localFilePath.length() - 3));
		} else {
			file = new File(localFilePath);
		}
		return file.exists();
	}
}
