/*
 * Saves download state to XML and rebuilds it at startup through one shared ConfigAssistant, whose
 * model classes are registered in the static block. persist writes any object to a path, typically
 * a TaskManager or a BlockManager. buildTaskManagerfromXML reads the manager file. For each task
 * it then loads that task's own block-manager file through buildBlockManagerFromXML and resets the
 * task state with initState.
 */
package com.drametia.quake.aliyun.persist;

import com.drametia.basic.config.xml.ConfigAssistant;
import com.drametia.quake.aliyun.Block;
import com.drametia.quake.aliyun.BlockManager;
import com.drametia.quake.aliyun.Task;
import com.drametia.quake.aliyun.TaskManager;
import com.drametia.quake.download.TaskState;
import com.drametia.support.tools.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class AliyunDownloadPersist {

	private static ConfigAssistant configAssistant = new ConfigAssistant();
	
	static {
		// Registers the four model classes once, when the class loads, so that both saving and
		// reading can map them.
		configAssistant.autoMark(TaskManager.class ,Task.class,BlockManager.class,Block.class);
	}
	
	/**
	 * 把暂停的任务及块管理器持久化到本地
	 * @param object 要存储的对象
	 * @param destPath
	 * @return false when the file cannot be written
	 */
	public static synchronized boolean persist(Object object,String destPath) {
		File file = new File(destPath);
		try {
			// The method is synchronized on the class, so two saves cannot interleave on the
			// shared ConfigAssistant. The target file is created first when it is absent.
			if(!file.exists()) {
				FileUtil.createNewFile(file);
			}
			configAssistant.saveToXML(object,destPath);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 根据xml配置文件构建一个TaskManager
	 * @param xmlFile
	 * @return
	 */
	public static TaskManager buildTaskManagerfromXML(String xmlFile){
		File file = new File(xmlFile);
		if (!file.exists()) return null;
		TaskManager tm = (TaskManager) configAssistant.readConfig(file);
		if (tm == null) return null;
		if (!tm.isEmpty()){
			List<Task> tasks = tm.getTasks();
			for(Task task : tasks){
				File taskConfigFile = task.getTaskConfigFile();
				// A task whose config file is missing or unreadable keeps the block manager and
				// state that came from the task-manager file.
				if (taskConfigFile.exists()){
					BlockManager bm = buildBlockManagerFromXML(taskConfigFile);
					if (bm != null){
						task.setBlockManager(bm);
						initState(task, bm);
					}
				}
			}
		}
		return tm;
	}
	
	/**
	 * 初始化任务的状态
	 * @param task
	 * @param bm
	 */
	private static void initState(Task task,BlockManager bm){
		// Only a missing temporary file changes anything: the state is reset to ORIGINAL. When the
		// file exists, the state loaded from XML stays untouched.
		String tempFilePath = bm.getTempFilePath();
		File file = new File(tempFilePath);
		if(!file.exists()){//临时文件不存在，说明没下载过
			task.setState(TaskState.ORIGINAL.name());
		}
	}
	
	/**
	 * 根据xml配置文件构建一个BlockManager
	 * @param file
	 * @return
	 */
	public static BlockManager buildBlockManagerFromXML(File file){
		if (!file.exists()) return null;
		BlockManager bm = (BlockManager) configAssistant.readConfig(file);
		if (bm == null) return null;
		// An empty manager is returned as is, since there are no blocks to relink.
		if(bm.isEmpty()) return bm;
		List<Block> bs = bm.getBlocks();
		for(Block b : bs){
			// Restores each block's back-reference to its manager, so every block shares the
			// manager's single temp-file path.
			b.setOwner(bm);
			b.setFile(new File(bm.getTempFilePath()));//把block的输出文件的引用指向BlockManager的输出文件
		}
		return bm;
	}
}
