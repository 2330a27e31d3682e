/*
 * Static helpers that register tasks with the TaskManager singleton and write the whole manager to
 * alitaskmap.xml under the download path. A task's file is the local folder plus the cloud file
 * name plus ".bm".
 */
package com.drametia.quake.aliyun;

import com.drametia.quake.aliyun.persist.AliyunDownloadPersist;
import com.drametia.quake.download.TaskState;
import com.drametia.quake.ui.frames.path.SystemPathInfo;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class TaskUtil {

	private static final String ALI_TASK_MAP = "alitaskmap.xml";

	
	public static Task createTask(String localFolder, String yunPath, String md5Value ) {
		
		Task task = createTaskNoSave(localFolder, yunPath , md5Value);
		saveTask();
		return task;
	}

	/**
	 * If a task with the same .bm path is already registered, that one is returned and keeps its
	 * own MD5 and state. Only a newly added task is set to ORIGINAL.
	 */
	public static Task createTaskNoSave(String localFolder, String yunPath ,String md5Value) {
		String fileName = AliyunStorageUtil.getFileName(yunPath);
		String taskFileName = localFolder + File.separator + fileName + ".bm";

		Task task = new Task(new File(taskFileName), md5Value);

		TaskManager taskManager = TaskManager.getInstance();
		Task sameTask = taskManager.getSameTask(task);
		if (sameTask != null) {
			return sameTask;
		}
		taskManager.addTask(task);
		task.setState(TaskState.ORIGINAL.name());
		return task;
	}
	
	public static String getTaskMapXML() {
		return SystemPathInfo.getDownLoadPath() + File.separator + ALI_TASK_MAP;
	}

	
	
	public static void saveTask() {
		String xmlFileName = getTaskMapXML();
		AliyunDownloadPersist.persist(TaskManager.getInstance(), xmlFileName);
	}

	
	/**
	 * Removes only the first equal task. The XML is rewritten even when nothing matched, but not
	 * when the manager has no tasks.
	 */
	public static void remove(Task task) {
		TaskManager taskManager = TaskManager.getInstance();
		if (taskManager.isEmpty()) {
			return;
		}
		List<Task> tasks = taskManager.getTasks();
		Iterator<Task> iterator = tasks.iterator();
		while (iterator.hasNext()) {
			Task next = iterator.next();
			if (next.equals(task)) {
				iterator.remove();
				break;
			}
		}
		String xmlFile = getTaskMapXML();
		AliyunDownloadPersist.persist(taskManager, xmlFile);
	}
	
	
	/**
	 * Clears the list in place, the same list TaskManager iterates, and then persists it.
	 */
	public static void removeAllTasks() {
		TaskManager taskManager = TaskManager.getInstance();
		if (taskManager.isEmpty()) {
			return;
		}
		List<Task> tasks = taskManager.getTasks();
		tasks.clear();
		String xmlFile = getTaskMapXML();
		AliyunDownloadPersist.persist(taskManager, xmlFile);
	}
	
	
}
