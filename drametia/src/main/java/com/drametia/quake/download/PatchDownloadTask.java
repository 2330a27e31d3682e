/*
 * Download task for tool updates. doNotify tells OnlineUpdateManager that the package for its guid
 * is FINISH at its local file, and removeNotify clears that record.
 */
package com.drametia.quake.download;

import com.drametia.quake.bs.update.OnlineUpdateManager;
import com.drametia.quake.bs.update.PatchState;

/**
 * 工具补丁下载任务
 * 
 *
 */
public class PatchDownloadTask extends DownloadTask{
	private static final long serialVersionUID = 6039678610227561206L;
	private String guid;
	public String getGuid() {
		return guid;
	}
	public void setGuid(String guid) {
		this.guid = guid;
	}
	@Override
	protected void  doNotify(){
		//通知升级包已下载完毕
		String fullLocalPath = getLocalPath() + getDownLoadFileName();
		OnlineUpdateManager.getInstance().changeState(guid, getDownLoadFileName(), fullLocalPath, PatchState.FINISH);
	}
	public void removeNotify() {
		OnlineUpdateManager.getInstance().removeState(guid, getDownLoadFileName());
	}
	
}
