/*
 * Models one download task identified by the absolute path of its ".bm" task file, with a state
 * string, an expected MD5 and an attached BlockManager. Identity comes from that path alone:
 * equals and hashCode both build a File from it, so two tasks with the same path match even when
 * their other fields differ. Most control and progress calls forward to the BlockManager. When no
 * manager is attached they return fixed defaults: not finished, size 0, stopped, not running, pool
 * terminated. pause and cancel also record SUSPENDED or CANCELED in the state string, but only
 * when a manager exists.
 */
package com.drametia.quake.aliyun;

import com.drametia.quake.download.TaskState;
import com.drametia.quake.util.MD5Util;
import com.drametia.quake.util.StringUtil;

import java.io.File;
import java.io.IOException;

import org.apache.commons.logging.LogFactory;

public class Task {

	private String taskFilePath;
	private transient BlockManager blockManager;
	/**
	 * New tasks start as SUSPENDED. TaskUtil overwrites this with ORIGINAL when it registers a
	 * fresh task.
	 */
	private transient String state = TaskState.SUSPENDED.name();
	
	private boolean hasBlockDownloadFail = false;
	
	private String md5Value;
	

	public Task(){
		
	}
	
	
	public Task(File taskFile) {
		taskFilePath = taskFile.getAbsolutePath();
	}
	
	
	public Task(File taskFile, String md5Value) {
		this(taskFile);
		this.md5Value = md5Value;
	}
	
	
	public String  getTaskPath() {
		return taskFilePath;
	}
	
	public void setTaskPath(String path){
		taskFilePath = path;
	}


	public BlockManager getBlockManager() {
		return blockManager;
	}

	
	/**
	 * Links the manager back to this task, so a null argument fails with a NullPointerException on
	 * the next line.
	 */
	public void setBlockManager(BlockManager blockManager) {
		this.blockManager = blockManager;
		this.blockManager.setOwnTask(this);
	}
	
	@Override
	public boolean equals(Object obj) {
		if ((obj instanceof Task)) {
			Task other = (Task) obj;
			File otherTaskFile = new File(other.getTaskPath());
			File thisTaskFile = new File(taskFilePath);
			return otherTaskFile.equals(thisTaskFile);
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		File thisTaskFile = new File(taskFilePath);
		return thisTaskFile.hashCode();
	}
	
	
	public File getTaskConfigFile() {
		return new File(taskFilePath);
	}
	
	
	public void pause() {
		if (blockManager == null) {
			return;
		}
		this.blockManager.pauseDownload();
		this.state = TaskState.SUSPENDED.name();
	}

	public void resume() {
		if (blockManager == null) {
			return;
		}
		blockManager.resumeDownload();
	}

	/**
	 * The task is paused first, so the download is halted and the state reads SUSPENDED before the
	 * cancel. CANCELED then overwrites it. Without a manager the state is left untouched.
	 */
	public void cancel() {
		pause();
		if (blockManager == null) {
			return;
		}
		blockManager.cancelDownload();
		this.state = TaskState.CANCELED.name();
		
	}

	public boolean isFinish() {
		if (blockManager == null) {
			return false;
		}
		return blockManager.isFinish();
	}

	public long getSize() {
		return blockManager == null ? 0 : blockManager.getSize();
	}
	

	public  long getSizeDownloaded() {
		return blockManager == null ? 0 : blockManager.getSizeDownloaded();
	}
	
	public String getState() {
		// Turns a null state, for example after setState(null), back into SUSPENDED.
		if (state == null) {
			state = TaskState.SUSPENDED.name();
		}
		return state;
	}
	
	public void setState(String state) {
		this.state = state;
	}


	public void stop() {
		if (blockManager != null) {
			blockManager.stop();
		}
	}
	
	public boolean isStop() {
		if (blockManager != null) {
			return blockManager.isStop();
		}
		return true;
	}
	
	
	public boolean isRunning() {
		if (blockManager != null) {
			return blockManager.isRunning();
		}
		return false;
	}


	/**
	 * These checks read the field directly rather than through getState, so a null state makes all
	 * three return false.
	 */
	public boolean isOrigin() {
		return TaskState.ORIGINAL.name().equals(state);
	}


	public boolean isActive() {
		return TaskState.ACTIVITY.name().equals(state);
	}


	public boolean isFail() {
		return TaskState.FAILED.name().equals(state);
	}


	public boolean isHasBlockDownloadFail() {
		return hasBlockDownloadFail;
	}


	public void setHasBlockDownloadFail(boolean hasBlockDownloadFail) {
		this.hasBlockDownloadFail = hasBlockDownloadFail;
	}


	public String getMd5Value() {
		return md5Value;
	}


	public void setMd5Value(String md5Value) {
		this.md5Value = md5Value;
	}
	
	

	public boolean isPoolTerminated() {
		if (blockManager == null) {
			return true;
		}
		if (blockManager.getPool() == null) {
			return true;
		}
		
		return blockManager.getPool().isTerminated();
	}
	
	public void waitForTerminate() {
		if (blockManager == null) {
			return;
		}
		blockManager.waitForTerminate();
	}
	
	/**
	 * An empty or null expected MD5 counts as success without touching the disk. Otherwise the
	 * final file named by the manager must exist and its MD5 string must equal the stored one
	 * exactly. A missing manager, a missing file or a read error gives false.
	 */
	public boolean isTaskCompleteSuccessFul() {
		
		if (StringUtil.isStringEmptyOrNull(md5Value)) {
			LogFactory.getLog(Task.class).info("Md5值为空无法对比文件 : taskFile=" + taskFilePath);
			return true;
		}
		
		if (blockManager != null) {
			String finalFilePath = blockManager.getFinalFilePath();
			File finalFile = new File(finalFilePath);
			if (finalFile.exists()) {
				String currentFileMd5;
				try {
					currentFileMd5 = MD5Util.getFileMD5String(finalFile);
					return md5Value.equals(currentFileMd5);
				} catch (IOException e1) {
					return false;
				}
			}
		}
		return false;
	}
	

	
	
}
