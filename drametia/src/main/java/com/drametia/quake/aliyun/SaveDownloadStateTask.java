/*
 * Timer task that writes the manager's state to its config file on each run; once the pool has
 * terminated or paused it cancels itself, but that run still saves.
 */
package com.drametia.quake.aliyun;

import com.drametia.quake.aliyun.persist.AliyunDownloadPersist;

import java.util.TimerTask;

public class SaveDownloadStateTask extends TimerTask {
	
	private BlockManager manager;
	
	public SaveDownloadStateTask(BlockManager manager) {
		this.manager = manager;
	}
	
	@Override
	public void run() {
		if (manager.getPool().isTerminated() || manager.isPoolPaused()) {
			cancel();
		} 
		AliyunDownloadPersist.persist(manager, manager.getConfigFilePath());
	}
	
}
