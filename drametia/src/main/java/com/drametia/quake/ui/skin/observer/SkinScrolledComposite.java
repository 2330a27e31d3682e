/*
 * A scrolled panel that, when it is built, refreshes the available-update data and then sets its
 * minimum width from how many software entries of the chosen kind exist. Content wider than the
 * view therefore scrolls horizontally rather than shrinking.
 */
package com.drametia.quake.ui.skin.observer;

import com.drametia.quake.bs.update.OnlineUpdateManager;
import com.drametia.quake.software.SoftwareEnum;
import com.drametia.quake.software.SoftwareGuidConstants;
import com.drametia.quake.software.SoftwareWrapperUtil;

import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.widgets.Composite;

/**
 * 按软件数量设置最小宽度的滚动面板
 *
 */
public class SkinScrolledComposite extends ScrolledComposite {

	public SkinScrolledComposite(Composite parent, int style , boolean isMemberSoftware) {
		super(parent, style);
		initComposite(isMemberSoftware);
	}
	
	/**
	 * 
	 * @param isMemberSoftware true 增值软件 false 功能性软件
	 */
	public void initComposite(boolean isMemberSoftware) {
		// This runs before the count on every call, and initComposite is public, so calling it
		// again repeats the refresh.
		OnlineUpdateManager.getInstance().updateAvailableSoftwareUpdate();
		
		this.setExpandHorizontal(true);
		this.setExpandVertical(true);
		int softCnt = 0;
		if(isMemberSoftware){
			softCnt = SoftwareWrapperUtil.getSoftWrappersByGuids(SoftwareGuidConstants.ALL_MEMBER_SOFTWARES).size();
		}else{
			softCnt = SoftwareWrapperUtil.getSoftWrappersByGuids(SoftwareEnum.filterSupportOnlineUpdateSoftwares(SoftwareGuidConstants.ALL_TRADITIONAL_SOFTWARES)).size();
		}
		// Each entry gets 110 pixels once there are more than 8. For example, 10 entries give
		// 1100, while 8 or fewer keep the 880 floor, which equals 8 × 110.
		if (softCnt > 8) {
			this.setMinWidth(110 * softCnt);
		}else{
			this.setMinWidth(880);
		}
		this.layout();
	}

}
