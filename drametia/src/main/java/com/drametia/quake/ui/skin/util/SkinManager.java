/*
 * Lazily created single holder of the active skin. On first use it reads the folder name from
 * system configuration, replaces and persists it with the default when it is empty or fails
 * validation, and parses that folder's skin.xml. Font, color and image lookups go to the current
 * Hyskin or folder. Switching skins validates, downloads and parses on a background thread, then
 * reports the outcome to the UI thread.
 */
package com.drametia.quake.ui.skin.util;

import com.drametia.quake.ui.composite.util.SystemConfigDealer;
import com.drametia.quake.ui.skin.dialog.SkinMainComposite;
import com.drametia.quake.ui.skin.entity.Hyskin;
import com.drametia.quake.util.StringUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Label;

/**
 * 管理皮肤
 *
 */
public class SkinManager {
	private Log logger = LogFactory.getLog(getClass());
	private static SkinManager skinManager = null;
	
	/**
	 * 当前使用的皮肤目录
	 */
	private String currentFolderName = null;
	/**
	 * 当前使用的皮肤
	 */
	private Hyskin currentHyskin = null;
	private SkinManager(){
		currentFolderName = SystemConfigDealer.getInstance().getProperty(SkinConstants.PROPERTIES_KEY);

		//校验，若不通过，则改为默认皮肤
		if(StringUtil.isStringEmptyOrNull(currentFolderName) || !SkinUtil.checkSkin(currentFolderName)){
			logger.error("SystemConfig.properties里皮肤\"" + currentFolderName + "\"校验不通过，使用默认皮肤\"" + SkinConstants.DEFAULT_FOLDER_NAME + "\"");
			SystemConfigDealer.getInstance().setProperty(SkinConstants.PROPERTIES_KEY, SkinConstants.DEFAULT_FOLDER_NAME);
			currentFolderName = SkinConstants.DEFAULT_FOLDER_NAME;
		}
		
		currentHyskin = SkinUtil.readConfig(currentFolderName);

		
	}
	
	public static SkinManager getInstance(){
		if(skinManager == null){
			skinManager = new SkinManager();
		}
		return skinManager;
	}
	
	/**
	 * 更新皮肤
	 * @param folderName
	 */
	public void updateCurrentFolderName(final SkinMainComposite skinMainComposite,final Label label,final String folderName){
		
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean downloaded;
				// A skin that is missing or invalid locally is downloaded and unzipped.
				// currentFolderName changes only on success, so a failed switch keeps the previous
				// skin in use.
				if(!SkinUtil.checkSkin(folderName)){
					if(SkinUtil.downloadSkin(folderName)){
						currentFolderName = folderName;
						downloaded = true;
					}else{
						// At this point currentFolderName still holds the previous skin, which is
						// the one that stays active.
						logger.error("皮肤\"" + folderName + "\"校验不通过，使用默认皮肤\"" + currentFolderName + "\"");
						downloaded = false;
					}
				}else{
					currentFolderName = folderName;
					downloaded = true;
				}
				if(downloaded)
					currentHyskin = SkinUtil.readConfig(folderName);
				
				// Widgets may only be touched on the display thread, so the outcome is posted
				// there with asyncExec. downloaded is final so that the inner Runnable can capture
				// it.
				skinMainComposite.getDisplay().asyncExec(new Runnable() {  
	                @Override  
	                public void run() {
						if(downloaded)
							skinMainComposite.updateSkin(folderName);
						else
							 skinMainComposite.failureDownload(label);
	                }  
	            });

			}
		});
		
		thread.start();
	}

	public String getCurrentFolderName() {
		return currentFolderName;
	}

	public Image getCurrentImage(String imageName) {
		return SkinUtil.getSkinImage(currentFolderName, imageName);
	}
	
	public Font getCurrentFont(String key){
		return currentHyskin.getFont(key);
	}
	
	public Color getCurrentColor(String key){
		return currentHyskin.getColor(key);
	}
}
