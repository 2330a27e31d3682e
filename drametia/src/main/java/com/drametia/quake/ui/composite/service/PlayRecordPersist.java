/*
 * Saves and loads the PlayRecordManager singleton as XML in the download folder through
 * ConfigAssistant. A missing file on read gets created empty and yields null, which tells the
 * manager to start fresh.
 */
package com.drametia.quake.ui.composite.service;

import com.drametia.basic.config.xml.ConfigAssistant;
import com.drametia.quake.ui.composite.service.model.PlayRecord;
import com.drametia.quake.ui.frames.path.SystemPathInfo;
import com.drametia.support.tools.FileUtil;

import java.io.File;
import java.io.IOException;

public class PlayRecordPersist {
	
	private static final String XML_FILE_NAME = "playrecords.xml";
	
	private static ConfigAssistant assistant = new ConfigAssistant();
	static{
		assistant.autoMark(PlayRecordManager.class,
				PlayRecord.class);
	}
	
	/**
	 * Returns null rather than parsing when the file did not exist, leaving an empty file behind.
	 */
	public static PlayRecordManager readFromXML() {
		File file = new File(getXMLfilePath());
		if (!file.exists()) {
			FileUtil.createNewFile(file);
			return null;
		}else{
			return (PlayRecordManager) assistant.readConfig(file);
		}
	}

	/**
	 * Saves whatever getInstance returns, which on first use may itself load this file;
	 * IOException is printed and not rethrown.
	 */
	public static void saveToXML() {
		File file = new File(getXMLfilePath());
		try {
			if (!file.exists()) {
				FileUtil.createNewFile(file);
			}
			assistant.saveToXML(PlayRecordManager.getInstance(),
					getXMLfilePath());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private static String getXMLfilePath(){
		return SystemPathInfo.getDownLoadPath() + File.separator + XML_FILE_NAME;		
	}

}
