/*
 * Manages download tasks as a lazily created singleton that keeps two maps keyed by full local
 * file path: active tasks and completed tasks, loaded from XML when it is built and written back
 * by exportCompletedTasks. Adding tasks runs on a background thread, which drops entries already
 * active, asks on the UI thread whether to fetch finished files again, and hands the rest to the
 * IDownload engine. Refreshing, done before each refreshed listing and each export, walks
 * TaskManager's live tasks. It moves finished ones from the active map to the completed map,
 * renaming, unpacking and notifying along the way, and copies progress onto unfinished ones. Map
 * changes lock this manager, refresh also locks the TaskManager, and setDownLoadNotification must
 * be called before any add.
 */
package com.drametia.quake.download;

import com.drametia.basic.config.xml.ConfigAssistant;
import com.drametia.quake.aliyun.AliyunStorageUtil;
import com.drametia.quake.aliyun.BlockUtil;
import com.drametia.quake.aliyun.Task;
import com.drametia.quake.aliyun.TaskManager;
import com.drametia.quake.aliyun.TaskUtil;
import com.drametia.quake.aliyun.persist.AliyunDownloadPersist;
import com.drametia.quake.download.composite.DownLoadTaskUtil;
import com.drametia.quake.log.LoggerUtil;
import com.drametia.quake.ui.composite.dialog.common.DialogManager;
import com.drametia.quake.ui.frames.path.SystemPathInfo;
import com.drametia.quake.ui.main.MainFrame;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.FileUtil;
import com.drametia.support.tools.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>
 * 类名： DownloadManager
 * </p>
 * <p>
 * 描述： 下载控制管理类
 * </p>
 */
public class DownloadManager implements IDownloadManager {

	private Log logger = LogFactory.getLog(getClass());

	// 当前队列中所有正在下载的任务,key为文件的全路径
	private Map<String, DownloadTask> activityTaskMap;

	// 下载完成的任务,key为文件的全路径
	private Map<String, DownloadTask> completedTaskMap;

	// 下载引擎
	private IDownload downloader;
	// 通知接口
	private IDownLoadNotification downLoadNotification;
	// 生成配置文件的类
	private ConfigAssistant assistant;

	private static DownloadManager instance;

	/**
	 * 获得实例
	 * 
	 * @return
	 */
	public static IDownloadManager getInstance() {

		// The first call builds the manager with the AliyunDownloadInvoker engine, and the
		// constructor reads the persisted task files from disk.
		if (instance == null) {
			instance = new DownloadManager(new AliyunDownloadInvoker());
		}
		return instance;
	}

	private DownloadManager(IDownload downloader) {

		this.downloader = downloader;
		// The assistant serializes both maps to XML and reads them back, so it must exist before
		// loadTasks runs.
		assistant = new ConfigAssistant();
		// 设置根元素
		assistant.alias(DownloadTask.class);

		// Called last because it uses the assistant; after it returns both maps are non-null.
		loadTasks();
	}

	@Override
	public void setDownloader(IDownload downloader) {
		this.downloader = downloader;
	}

	@Override
	public void add(DownloadTask task, boolean started) {
		List<DownloadTask> tasks = new ArrayList<DownloadTask>();
		tasks.add(task);
		// Wraps the single task in a list and always asks for the success tip.
		add(tasks, started, true);
	}

	@Override
	public void start(DownloadTask task) {
		// Tasks are identified by the path of local directory plus file name, the same form used
		// as map keys.
		File f = new File(task.getLocalPath(), task.getDownLoadFileName());
		downloader.start(f.getPath());
	}

	/**
	 * Checks run on the calling thread, and the work then moves to a new thread; nothing starts
	 * when the list is empty or beforeAddTaskNotification returns false. The caller's list is
	 * changed in place by the thread.
	 */
	private void mutiThreadRunAddTask(final List<DownloadTask> tasks, boolean startTask, final boolean tip) {

		if (CollectionUtil.isEmpty(tasks)) {
			return;
		}

		// 添加前,提示一下
		if (!downLoadNotification.beforeAddTaskNotification(tasks)) {
			return;
		}

		// 启动后台线程
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {

				// This can empty the list, either because every task is already active or because
				// the user declined to download again, and then nothing more is started or
				// counted.
				startExistTasks(tasks);
				if (tasks.isEmpty()) {
					return;
				}

				// 开始任务,后台模式
				if (tip) {
					popupTip(tasks);
				}
				startDownload(tasks);
				// 更新服务器中文件下载的信息
				updateDownloadCount(tasks);

			}

			/**
			 * 开始已经存在的任务
			 * 
			 * @param tasks
			 */
			private void startExistTasks(List<DownloadTask> tasks) {

				// An explicit iterator lets entries already in the active queue be removed during
				// the walk.
				Iterator<DownloadTask> iterator = tasks.iterator();
				// 已经下载完成的
				List<DownloadTask> completedTasks = new ArrayList<DownloadTask>();

				while (iterator.hasNext()) {
					DownloadTask task = iterator.next();

					File f = new File(task.getLocalPath(), task.getDownLoadFileName());
					String filePath = f.getPath();

					// 任务已在活动队列中时,暂停的重新启动,并从待添加列表中移除
					if (activityTaskMap.containsKey(filePath)) {
						DownloadTask downloadTask = activityTaskMap.get(filePath);
						if (TaskState.SUSPENDED.name().equals(downloadTask.getState())) {
							downloader.start(filePath);
						}
						iterator.remove();
					}

					if (completedTaskMap.containsKey(filePath)) {
						completedTasks.add(task);
					}
				}

				// 不需要过滤
				if (completedTasks.isEmpty()) {
					return;
				}

				// 询问是否重新下载已完成的文件
				if (completedTasks.size() == 1) {
					if (tasks.size() == 1) {
						MainFrame.display.syncExec(new Runnable() {
							@Override
							public void run() {
								if (!DialogManager.getInstance().openQuestion("这个文件已经下载过,需要重新下载吗?")) {
									tasks.clear();
								}
							}
						});

					} else {
						MainFrame.display.syncExec(new Runnable() {
							@Override
							public void run() {
								if (!DialogManager.getInstance().openQuestion(String.format("文件: %s 已经下载过,需要重新下载吗?", completedTasks.get(0).getSimpleFileName()))) {
									tasks.removeAll(completedTasks);
								}
							}
						});
					}
				} else {
					MainFrame.display.syncExec(new Runnable() {
						@Override
						public void run() {
							if (!DialogManager.getInstance().openQuestion(String.format("有%s个文件已经下载过,需要重新下载吗?", completedTasks.size()))) {
								tasks.removeAll(completedTasks);
							}
						}
					});
				}

			}

			/**
			 * 弹出提示
			 * 
			 * @param tasks
			 */
			private void popupTip(final List<DownloadTask> tasks) {
				// Runs synchronously on the UI thread, because the notification touches the UI.
				MainFrame.display.syncExec(new Runnable() {
					@Override
					public void run() {
						// 是否已经过滤完
						if (!CollectionUtil.isEmpty(tasks)) {
							downLoadNotification.successAddTaskNotification(tasks);
						}
					}
				});
			}

			/**
			 * 更新服务器中某个资源的下载信息
			 * 
			 * @param tasks
			 */
			private void updateDownloadCount(List<DownloadTask> tasks) {

				// Joins the resource IDs with commas and trims the trailing one; IDs 5 and 7 give
				// "5,7,", then "5,7". The resource type of the first task is used for the whole
				// batch.
				StringBuffer ids = new StringBuffer();
				for (DownloadTask task : tasks) {
					ids.append(task.getResourceId() + ",");
				}

				if (ids.length() > 0) {
					DownLoadTaskUtil.addDownloadCount(tasks.get(0).getResourceType(), ids.toString().substring(0, ids.length() - 1));
				}
			}

			/**
			 * 开始下载
			 * 
			 * @param tasks
			 */
			private void startDownload(List<DownloadTask> tasks) {

				Iterator<DownloadTask> it = tasks.iterator();

				while (it.hasNext()) {

					DownloadTask task = it.next();

					File f = new File(task.getLocalPath(), task.getDownLoadFileName());
					LogFactory.getLog(getClass()).debug(f.getPath());

					try {
						// ORIGINAL marks a task that has been queued but has no persisted engine
						// record; saveOrininTasks looks for this state.
						task.setState(TaskState.ORIGINAL.name());
						// Locks the same monitor as the synchronized methods, so listings never
						// see a task in both maps.
						synchronized (DownloadManager.this) {
							activityTaskMap.put(f.getPath(), task);
							// 任务重新进入活动队列,从已完成列表中移除,避免同时存在两条记录
							completedTaskMap.remove(f.getPath());
						}

						LoggerUtil.logDownload(logger, LoggerUtil.LogType.INFO, "1.任务开始启动下载:" + task.getUrl());
						downloader.add(task.getUrl(), task.getLocalPath(), task.getMd5Value());

					} catch (Exception e) {
						logger.error("Exception", e);

						// 如果有异常,就将这个任务从列表中删除
						it.remove();
					}
				}
			}
		});

		thread.start();
	}

	@Override
	public void add(final List<DownloadTask> tasks, boolean started, final boolean tip) {
		mutiThreadRunAddTask(tasks, started, tip);
	}

	/**
	 * 开始任务
	 * 
	 * @param tasks
	 */
	@Override
	public void start(List<DownloadTask> tasks) {

		if (CollectionUtil.isEmpty(tasks)) {
			return;
		}

		// Each task's state is reset to ORIGINAL before the engine resumes it by path.
		for (DownloadTask task : tasks) {
			task.setState(TaskState.ORIGINAL.name());
			start(task);
		}
	}

	/**
	 * 得到当前任务队列中的所有任务
	 * 
	 * @return
	 */
	@Override
	public List<DownloadTask> getActivityTasks() {
		// Refreshes first, so finished downloads appear in the completed list rather than here.
		return getTasks(activityTaskMap);
	}

	@Override
	public List<DownloadTask> getActivityTasksNoRefresh() {
		// Returns the current entries without polling the engine, so their progress values may be
		// stale.
		return getTasksNoRefresh(activityTaskMap);
	}

	/**
	 * 得到下载完成的任务队列
	 * 
	 * @return
	 */
	@Override
	public List<DownloadTask> getCompletedTasks() {
		return getTasks(completedTaskMap);
	}

	/**
	 * 暂停一个任务
	 * 
	 * @param task
	 */
	@Override
	public void pause(DownloadTask task) {
		File f = new File(task.getLocalPath(), task.getDownLoadFileName());
		// The engine is addressed by the full file path, not by the task object.
		downloader.pause(f.getPath());
	}

	/**
	 * 取消一个任务
	 * 
	 * @param task
	 */
	@Override
	public void cancel(DownloadTask task) {

		File f = new File(task.getLocalPath(), task.getDownLoadFileName());
		// Both maps are cleared of the path before the engine cancels it, so a listing taken now
		// won't show the task.
		synchronized (this) {
			activityTaskMap.remove(f.getPath());
			completedTaskMap.remove(f.getPath());
		}
		downloader.cancel(f.getPath());
	}

	/**
	 * 停止所有任务
	 */
	@Override
	public void pauseAll() {
		downloader.pauseAll();
	}

	/**
	 * 启动所有任务
	 */
	@Override
	public void startAll() {
		downloader.startAll();
	}

	/**
	 * 取消所有任务
	 */
	@Override
	public void cancelAll() {

		synchronized (this) {
			// Only the active queue is cleared; completed records are kept.
			activityTaskMap.clear();
		}
		downloader.cancelAll();
	}

	/**
	 * 将已完成的文件信息保存到配置表中
	 */
	@Override
	public synchronized void exportCompletedTasks() {
		// Refreshing first moves newly finished tasks into the completed map before both maps are
		// written.
		refreshTasks();
		// 保存完成的任务
		try {

			assistant.saveToXML(completedTaskMap, SystemPathInfo.getDownLoadCompleteTaskPath());
			assistant.saveToXML(activityTaskMap, SystemPathInfo.getActivityTaskPath());
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 加载已经完成的任务
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void loadTasks() {

		// 读取已完成的任务
		File f = new File(SystemPathInfo.getDownLoadCompleteTaskPath());
		// If the file is missing, the map stays null here and is replaced by an empty map below.
		if (f.exists() && f.isFile()) {
			completedTaskMap = (Map<String, DownloadTask>) assistant.readConfig(f);
		}
		// 读取活动的任务
		f = new File(SystemPathInfo.getActivityTaskPath());
		if (f.exists() && f.isFile()) {
			initActivityTaskMap(f);
		}

		if (completedTaskMap == null) {
			completedTaskMap = new HashMap<String, DownloadTask>();
		}
		if (activityTaskMap == null) {
			activityTaskMap = new HashMap<String, DownloadTask>();
		}
	}

	/**
	 * 加载activityTaskMap
	 * @param f
	 */
	@SuppressWarnings("unchecked")
	private void initActivityTaskMap(File f) {

		// Replaces any earlier map with the one read from the file.
		activityTaskMap = (Map<String, DownloadTask>) assistant.readConfig(f);
		if (activityTaskMap == null) {
			activityTaskMap = new HashMap<String, DownloadTask>();
		}

		if (activityTaskMap.isEmpty()) {
			return;
		}

		TaskManager taskManager = TaskManager.getInstance();
		Iterator<Map.Entry<String, DownloadTask>> it = activityTaskMap.entrySet().iterator();
		DownloadTask downloadTask;
		
		while (it.hasNext()) {
			Map.Entry<String, DownloadTask> next = it.next();
			downloadTask = next.getValue();
			
			// Matches each saved entry to the engine's live Task by URL and local directory;
			// entries with no live Task are dropped, so the active map holds only tasks the engine
			// knows about.
			Task task = taskManager.getTask(downloadTask.getUrl(), downloadTask.getLocalPath());
			if (task == null) {
				it.remove();
				continue;
			}
			
			// The saved state is copied onto the live task, so a task that was paused before
			// shutdown comes back paused.
			task.setState(downloadTask.getState());
			
			if (task.getBlockManager() == null) {
				BlockUtil.createBlockManager(downloadTask.getLocalPath(), downloadTask.getUrl(), task);
			}
		}
	}

	/**
	 * 刷新任务信息
	 */
	private void refreshTasks() {

		// Holds the TaskManager lock while walking its task list and removing finished tasks.
		TaskManager taskManager = TaskManager.getInstance();
		synchronized (taskManager) {

			List<Task> tasks = taskManager.getTasks();
			if (CollectionUtil.isEmpty(tasks)) {
				return;
			}

			Iterator<Task> it = tasks.iterator();
			boolean needUpdate = false;

			while (it.hasNext()) {
				Task task = it.next();
				if (task.isFinish()) {
					task.setState(TaskState.COMPLETED.name());
					genCompletedTaskMap(task);
					BlockUtil.remove(task.getBlockManager());
					// iterator也要删除掉
					it.remove();
					needUpdate = true;
				} else {
					updateTaskInfo(task);
				}
			}
			if (needUpdate) {
				// Engine tasks are persisted again only when at least one task finished and was
				// removed.
				AliyunDownloadPersist.persist(taskManager, TaskUtil.getTaskMapXML());
			}
		}
	}

	/**
	 * 将原始信息更新到实时信息上面
	 * @param task
	 */
	private void updateTaskInfo(Task task) {
		if (task.getBlockManager() == null) {
			return;
		}
		
		// File.getPath normalizes the block manager's path into the form used as map keys.
		String filePath = task.getBlockManager().getFinalFilePath();
		File f = new File(filePath);

		DownloadTask srcTask = activityTaskMap.get(f.getPath());
		if (srcTask != null) {
			assignNewTaskInfo(task, srcTask);
		}
	}

	/**
	 * 生成下载完成的任务单
	 * @param task
	 */
	private void genCompletedTaskMap(Task task) {

		String filePath = new File(task.getBlockManager().getFinalFilePath()).getPath();

		// A path already completed is skipped, so later refreshes don't rename, unpack or notify
		// it again.
		if (completedTaskMap.containsKey(filePath)) {
			return;
		}

		DownloadTask srcTask = activityTaskMap.get(filePath);

		// With no matching active entry, nothing is recorded as completed, even though the caller
		// still removes the engine task.
		if (srcTask == null) {

			Log log = LogFactory.getLog(DownloadManager.class);
			log.error("无法获取任务:【" + filePath + "】无法进行重命名及解压");
			return;
		}
		// 赋默认值
		assignNewTaskInfo(task, srcTask);
		// 从中动态任务删除
		activityTaskMap.remove(filePath);

		// This copy holds only name, directory and size, which are enough to build the archive
		// path for decompress.
		DownloadTask newTask = fromTaskToDownloadTask(task);
		// 文件命名
		AliyunStorageUtil.renameFile(task.getBlockManager());
		if (task.isTaskCompleteSuccessFul()) {
			int result = decompress(newTask);
			// The archive is deleted only when decompress returns 0.
			if(result == 0){
				deleteCompressFile(srcTask);
			}
			// Must run before the put below, because notifyTaskFinished skips paths already in the
			// completed map.
			notifyTaskFinished(srcTask);
		} else {
			srcTask.setState(TaskState.COMPLETED_FAIL.name());
			// 删除掉这个错误的文件
			deleteErrorFile(task);
			// 通知错误
			notifyTaskFinishedError(srcTask);
		}

		// 完成时间
		srcTask.setFinishTime(System.currentTimeMillis());
		// 添加到以完成的任务列表
		completedTaskMap.put(filePath, srcTask);
	}

	/**
	 * 清除下载错误的文件
	 * @param task
	 */
	private void deleteErrorFile(Task task) {
		
		// Removes the renamed final file of a failed download so it is not mistaken for a good
		// one.
		String finalFilePath = task.getBlockManager().getFinalFilePath();
		File file = new File(finalFilePath);
		if (file.exists()) {
			file.delete();
		}
	}

	private DownloadTask fromTaskToDownloadTask(Task task) {
		DownloadTask downloadTask = new DownloadTask();

		downloadTask.setDownLoadFileName(task.getBlockManager().getFileName());
		downloadTask.setLocalPath(task.getBlockManager().getLocalPath());
		downloadTask.setSize(task.getSize());

		return downloadTask;
	}

	/**
	 * 删除压缩包文件
	 * @param srcTask
	 */
	private void deleteCompressFile(DownloadTask srcTask) {
		
		String fileName = srcTask.getDownLoadFileName();
		// Only .7z archives are removed, and only when the unpacked counterpart named by
		// removeCompressSuffix already exists.
		if (fileName.endsWith(".7z")) {
			//判断解压包存在时，才删除压缩包
			String path = srcTask.getLocalPath();
			File file = new File(path, DownLoadTaskUtil.removeCompressSuffix(fileName));
			if (file.exists()) {
				FileUtil.deleteFile(new File(srcTask.getLocalPath(), srcTask.getDownLoadFileName()));
			}
		}
	}

	/**
	 * 将实时的task信息赋给原来的任务
	 * @param task
	 * @param srcTask
	 */
	private void assignNewTaskInfo(Task task, DownloadTask srcTask) {
		
		// Progress is computed with integer division: size 200 and 50 downloaded give percent 25
		// and remaining 150, and 1 of 3 bytes gives 33. A size of 0 keeps the old size and reports
		// percent 0.
		srcTask.setState(task.getState());

		long size = task.getSize();
		if (size != 0) {
			srcTask.setSize(size);
		}
		long sizeDownloaded = task.getSizeDownloaded();
		long percent = 0;
		if (size != 0) {
			percent = sizeDownloaded * 100 / size;
		}
		srcTask.setPercent(percent);
		srcTask.setSizeDownloaded(sizeDownloaded);
		srcTask.setSizeRemaining(size - sizeDownloaded);
	}

	/**
	 * 通知任务完成通知
	 * @param task
	 */
	private void notifyTaskFinished(DownloadTask task) {
		File f = new File(task.getLocalPath(), task.getDownLoadFileName());
		// Skipped when there is no listener or when the path is already in the completed map.
		if (downLoadNotification != null && !completedTaskMap.containsKey(f.getPath())) {
			downLoadNotification.downLoadFinishNotification(task);
		}
	}

	/**
	 * 通知错误
	 * @param task
	 */
	private void notifyTaskFinishedError(DownloadTask task) {
		if (downLoadNotification != null) {
			downLoadNotification.downLoadErrorNotification(task);
		}
	}

	/**
	 * 校验是否该任务已存在
	 * @param fileName
	 * @return
	 */
	public boolean isAddedDownLoadTask(String fileName) {

		// True when the unpacked file exists on disk or the path is an active key; a completed
		// entry whose file was deleted does not count.
		if (isDownloaded(fileName) || activityTaskMap.containsKey(fileName)) {
			return true;
		}
		return false;
	}

	/**
	 * 判断是否在活动任务当中
	 * @param file
	 * @return
	 */
	@Override
	public boolean isInActiveMap(File file) {
		return isInActiveMapByFilePath(file.getPath());
	}

	/**
	 * 判断是否在活动任务当中
	 * @param filePath
	 * @return
	 */
	@Override
	public boolean isInActiveMapByFilePath(String filePath) {
		return activityTaskMap.containsKey(filePath);
	}

	/**
	 * 判断是否在已完成任务当中
	 * @param filePath
	 * @return
	 */
	@Override
	public boolean isInCompletedMap(String filePath) {
		return completedTaskMap.containsKey(filePath);
	}

	/**
	 * 判断是否已经下载完成
	 * @param filePath
	 * @return
	 */
	@Override
	public boolean isDownloaded(String filePath) {

		// Empty or null paths are logged and treated as not downloaded.
		if (StringUtil.isStringEmptyOrNull(filePath)) {
			logger.error("文件路径有误：" + filePath);
			return false;
		}

		// Checks the path returned by removeCompressSuffix, not the path passed in, so a
		// downloaded archive counts once its unpacked file exists.
		File file = new File(DownLoadTaskUtil.removeCompressSuffix(filePath));
		return file.exists();
	}

	/**
	 * Returns a new list, so callers can iterate without the lock, but the DownloadTask objects
	 * are the same ones held in the map.
	 */
	private synchronized List<DownloadTask> getTasks(Map<String, DownloadTask> taskMap) {

		refreshTasks();

		List<DownloadTask> tasks = new ArrayList<DownloadTask>();

		for (DownloadTask task : taskMap.values()) {
			tasks.add(task);
		}

		return tasks;
	}

	private synchronized List<DownloadTask> getTasksNoRefresh(Map<String, DownloadTask> taskMap) {

		List<DownloadTask> tasks = new ArrayList<DownloadTask>();

		for (DownloadTask task : taskMap.values()) {
			tasks.add(task);
		}
		return tasks;
	}

	@Override
	public void stopDownLoad() {
		downloader.stopDownLoad();
	}

	@Override
	public void setThreadCount(int trdCount) {
		downloader.setThreadCount(trdCount);
	}

	/**
	 * 删除以完成的任务
	 * @param task
	 */
	@Override
	public void deleteCompletedTask(DownloadTask task) {
		File f = new File(task.getLocalPath(), task.getDownLoadFileName());
		// The engine deletes by path first, then the completed record is dropped under the manager
		// lock.
		downloader.delete(f.getPath());
		synchronized (this) {
			completedTaskMap.remove(f.getPath());
		}
	}

	/**
	 * 批量删除
	 * @param tasks
	 */
	@Override
	public void deleteCompletedTask(List<DownloadTask> tasks) {
		for (DownloadTask task : tasks) {
			deleteCompletedTask(task);
		}
	}

	@Override
	public void reStart(DownloadTask task) {

		File f = new File(task.getLocalPath(), task.getDownLoadFileName());
		// With the completed record gone, the add path won't ask whether to download again.
		completedTaskMap.remove(f.getPath());
		add(task, true);
	}

	@Override
	public void reStart(List<DownloadTask> tasks) {

		for (DownloadTask task : tasks) {

			File f = new File(task.getLocalPath(), task.getDownLoadFileName());
			completedTaskMap.remove(f.getPath());
		}
		add(tasks, true, true);
	}

	@Override
	public void setDownLoadNotification(IDownLoadNotification downLoadNotification) {
		// Must be set before any add, because mutiThreadRunAddTask calls this listener without a
		// null check.
		this.downLoadNotification = downLoadNotification;
	}

	@Override
	public void setDownLoadPath(String donwLoadPath) {
		downloader.setWorkPath(donwLoadPath);
	}

	/**
	 * 解压缩
	 * @param task
	 * @return
	 */
	@Override
	public int decompress(DownloadTask task) {
		// Builds the same path as new File(localPath, fileName); the engine's return value is
		// passed back unchanged, and 0 is the value the completion handler waits for.
		String file = task.getLocalPath() + File.separator + task.getDownLoadFileName();
		return downloader.decompressFile(file);
		
	}

	@Override
	public void saveOrininTasks() {
		if (CollectionUtil.isMapEmpty(activityTaskMap)) {
			return;
		}

		boolean tag = false;
		Iterator<Map.Entry<String, DownloadTask>> iterator = activityTaskMap.entrySet().iterator();
		DownloadTask downloadTask = null;
		Task task = null;

		while (iterator.hasNext()) {
			
			Map.Entry<String, DownloadTask> activyTask = iterator.next();
			downloadTask = activyTask.getValue();
			// Only entries still ORIGINAL get an engine Task and block manager; each is created
			// without saving, and one saveTask call below writes them all.
			if (TaskState.ORIGINAL.name().equals(downloadTask.getState())) {
				tag = true;
				task = TaskUtil.createTaskNoSave(downloadTask.getLocalPath(), downloadTask.getUrl(), downloadTask.getMd5Value());
				BlockUtil.createBlockManager(downloadTask.getLocalPath(), downloadTask.getUrl(), task);
			}
		}

		if (tag) {
			TaskUtil.saveTask();
		}
	}

	/**
	 * 获取当前激活的任务
	 * @param filepath
	 * @return
	 */
	public DownloadTask getActiveTask(String filepath) {
		// Looks up by exact path key and returns null when the path is not active.
		return activityTaskMap.get(filepath);
	}
}
