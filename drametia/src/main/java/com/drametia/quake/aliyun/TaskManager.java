/*
 * Keeps the single registry of Task objects, a lazily created five-thread pool and a map of
 * submitted Futures keyed by each download's final local file. On first use the instance is read
 * back from the XML task map, and a fresh manager is built when that yields nothing. Per-file
 * operations find tasks by appending ".bm" to the final path and comparing with Task.equals.
 * checkFailTasks works with DownloadManager's ORIGINAL tasks. It restarts them after a 20-second
 * grace period and marks them FAILED after five tries.
 */
package com.drametia.quake.aliyun;

import com.drametia.quake.aliyun.persist.AliyunDownloadPersist;
import com.drametia.quake.download.DownloadManager;
import com.drametia.quake.download.DownloadTask;
import com.drametia.quake.download.TaskState;
import com.drametia.quake.util.StringUtil;
import com.drametia.support.tools.CollectionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TaskManager {

	/**
	 * Tasks whose try count is below this are cancelled and handed back to DownloadManager. At 5
	 * or more they are set to FAILED, which keeps them out of the ORIGINAL filter in
	 * startFailTask.
	 */
	private static final int MAX_FAIL_TRY =5;
	
	private static volatile TaskManager instance;
	
	/**
	 * Measured in milliseconds. A task counts as failed only on a check that comes more than 20000
	 * ms after the one that first stamped it.
	 */
	private static final int   FAIL_WAIT_TIME = 20 * 1000; //控制多长时间才能重启大任务
	
	private transient static final int THREADS_COUNT = 5;

	private transient PausableThreadPoolExecutor pool;

	/**
	 * The key is new File(localFolder, fileName), so restarting the same download replaces the
	 * earlier Future under that key.
	 */
	private transient Map<File, Future<?>> futures = new HashMap<File, Future<?>>(); //记录阿里下载任务的线程池

	private List<Task> tasks = new ArrayList<Task>();

	/**
	 * Double-checked locking: the field is volatile, so a thread that sees it non-null also sees a
	 * fully built manager.
	 */
	public static TaskManager getInstance() {
		if (instance == null) {// 避免不必要的同步
			synchronized (TaskManager.class) {// 对类加锁
				if (instance == null) {// 在此判断是避免刚刚进入临界区的被覆盖
					instance = buildInstance();
				}
			}
		}
		return instance;
	}

	private static TaskManager buildInstance() {
		String xmlPath = TaskUtil.getTaskMapXML();
		instance = AliyunDownloadPersist.buildTaskManagerfromXML(xmlPath);
		if (instance == null) {
			instance = new TaskManager();
		}
		return instance;
	}

	public List<Task> getTasks() {
		return tasks;
	}

	/**
	 * Locks on the manager itself, the same monitor that checkFailTasks holds.
	 */
	public void addTask(Task task) {
		synchronized (this) {
			this.tasks.add(task);
		}
	}

	public boolean isEmpty() {

		return CollectionUtil.isEmpty(tasks);
	}

	/**
	 * 启动任务开始下载,并添加到正在下载MAP，
	 * @param dstPath
	 * @param localFolder
	 * @param md5Value 
	 */
	public void startTask(String dstPath, String localFolder, String md5Value) {

		// Core and maximum size are both 5 and the queue is unbounded, so at most five downloads
		// run at once and the rest wait in order.
		if (pool == null) {
			pool = new PausableThreadPoolExecutor(THREADS_COUNT, THREADS_COUNT, 0L, TimeUnit.MILLISECONDS,
					new LinkedBlockingQueue<Runnable>());
		}

		Future<?> future = pool.submit(new TaskThread(dstPath, localFolder,md5Value));

		if (CollectionUtil.isMapEmpty(futures)) {
			futures = new HashMap<File, Future<?>>();
		}

		String fileName = AliyunStorageUtil.getFileName(dstPath);

		File finalFile = new File(localFolder, fileName);

		// TaskThread.canStart and cancelTask look this future up by the same folder-plus-file
		// name.
		futures.put(finalFile, future);

	}
	
	/**
	 * 任务失败重启时执行方法
	 * @param bm
	 */
	public void reStartTask(BlockManager bm) {
		if (pool == null) {
			pool = new PausableThreadPoolExecutor(THREADS_COUNT, THREADS_COUNT, 0L, TimeUnit.MILLISECONDS,
					new LinkedBlockingQueue<Runnable>());
		}

		Future<?> future = pool.submit(new ReStartTaskThread(bm));

		if (CollectionUtil.isMapEmpty(futures)) {
			futures = new HashMap<File, Future<?>>();
		}

		String fileName = AliyunStorageUtil.getFileName(bm.getUrl());

		File finalFile = new File(bm.getLocalPath(), fileName);

		futures.put(finalFile, future);
	}

	/**
	 * 检查阿里云手动下载是否有大任务下载失败
	 */
	public void checkFailTasks() {
		// Only when no task with a block manager is ACTIVITY or SUSPENDED does the method look for
		// failures. The filtered list only decides whether to go on; the full ORIGINAL list is
		// what gets passed to startFailTask.
		synchronized (this) {
			List<Task> activeTasks = getActiveTasks(TaskState.ACTIVITY.name() , TaskState.SUSPENDED.name());
			//有些活动任务处于暂停状态时已经准备让池子终止了，就不要让这些正在下载的再进行重启
			if(CollectionUtil.isEmpty(activeTasks)) {
				List<DownloadTask> originTasks = getOriginTasks();
				
				if(CollectionUtil.isEmpty(originTasks)) {
					return;
				}
				
				LogFactory.getLog(TaskManager.class).info("出现任务下载失败");
				List<DownloadTask> failTasks = filterFails(originTasks);
				if (CollectionUtil.isEmpty(failTasks)) {
					return;
				}
				
				startFailTask(originTasks); 
			}
		}
	}

	/**
	 * The first sighting of a task only stamps its failure time. For example, stamped at t = 0, a
	 * check at 15 s skips it and a check at 25 s includes it (25000 - 0 > 20000).
	 */
	private List<DownloadTask> filterFails(List<DownloadTask> aliyunTasks) {
		
		LogFactory.getLog(TaskManager.class).info("任务下载失败进入重启:进入过滤失败任务");
		List<DownloadTask> failTasks = new ArrayList<DownloadTask>();
		long currentTime ;
		for (DownloadTask task : aliyunTasks) {
			long failWaitTime = task.getFailWaitTime();
			
			if (failWaitTime == 0) {
				task.setFailWaitTime(System.currentTimeMillis());
				
			}else {
				currentTime = System.currentTimeMillis();
				if (currentTime - failWaitTime > FAIL_WAIT_TIME) {
					failTasks.add(task);
				}
			}
		}
		return failTasks;
	}

	
	/**
	 * First cancels or fails every task by try count. Only those still ORIGINAL afterwards get
	 * their try count raised and are submitted again as one batch.
	 */
	private void startFailTask(List<DownloadTask> failTasks) {
		Log log = LogFactory.getLog(TaskManager.class);
		log.info("任务下载失败进入重启函数");
		cancelAllOriginTasks(failTasks);

		List<DownloadTask> originTasks = new ArrayList<DownloadTask>();
		
		for (DownloadTask task : failTasks) {
			if(TaskState.ORIGINAL.name().equals(task.getState())) {
				originTasks.add(task);
				task.addTryCount();
			}
		}
		
		if(CollectionUtil.isEmpty(originTasks)) {
			return;
		}
		
		for (DownloadTask task : originTasks) {
			log.error("任务下载失败进入重启:" + task.getUrl());
		}
		
		//重新下载
		DownloadManager.getInstance().add(originTasks, true, false);

	}
	
	
	private void cancelAllOriginTasks(List<DownloadTask> failTaskList) {
		for (DownloadTask task : failTaskList) {
			if (task.getTryCount() < MAX_FAIL_TRY) {
				DownloadManager.getInstance().cancel(task);
			}else {
				task.setState(TaskState.FAILED.name());
			}
		}
	}
	

	/**
	 * 暂停下载
	 * 
	 * @param finalPath
	 */
	public void pauseTask(String finalPath) {
		Task task = getTask(finalPath);
		if (task != null) {
			task.pause();
		}
	}

	/**
	 * 暂停所有任务下载
	 */
	public void pauseAllTasks() {
		if (CollectionUtil.isEmpty(tasks)) {
			return;
		}
		for (Task task : tasks) {
			task.pause();
		}
	}

	/**
	 * 恢复下载
	 * 
	 * @param finalPath
	 */
	public void resumeTask(String finalPath) {
		Task task = getTask(finalPath);
		if (task != null) {
			task.resume();
		}
	}

	/**
	 * 恢复所有任务的下载
	 */
	public void resumeAllTasks() {
		// Only ORIGINAL, ACTIVITY and FAILED tasks are resumed. Tasks paused through pause() read
		// SUSPENDED and are left alone, as are CANCELED ones.
		if (CollectionUtil.isEmpty(tasks)) {
			return;
		}
		for (Task task : tasks) {
			if (task.isOrigin() || task.isActive() || task.isFail()) {
				task.resume();
			}
		}
	}

	/**
	 * 取消任务 清除任务配置文件
	 * 
	 * @param finalPath
	 */
	public void cancelTask(String finalPath) {
		// A found task is cancelled, removed from the list, and the XML task map is rewritten. The
		// pool future is then cancelled without interrupting a worker that is already running.
		Task task = getTask(finalPath);

		if (task != null) {
			task.cancel();
			TaskUtil.remove(task);
		}

		//任务池刚一开始就没有开启的状态，防止报空指针异常
		if (CollectionUtil.isMapEmpty(futures)) {
			return;
		}

		File finalFile = new File(finalPath);

		Future<?> future = futures.get(finalFile);

		if (future != null) {
			future.cancel(false);
		}

	}

	/**
	 * Futures are cancelled without interruption and the map is emptied before each task is
	 * cancelled. The list is then cleared and persisted.
	 */
	public void cancelAllTasks() {

		if (!CollectionUtil.isMapEmpty(futures)) {
			
			Set<Entry<File, Future<?>>> entrySet = futures.entrySet();
			for(Entry<File, Future<?>> entry : entrySet){
				Future<?> f = entry.getValue();
				f.cancel(false);
			}
			
			futures.clear();
		}

		if (CollectionUtil.isEmpty(tasks)) {
			return;
		}

		for (Task task : tasks) {
			task.cancel();
		}
		TaskUtil.removeAllTasks();
	}

	public Task getSameTask(Task targetTask) {
		if (CollectionUtil.isEmpty(tasks)) {
			return null;
		}
		for (Task task : tasks) {
			if (task.equals(targetTask)) {
				return task;
			}
		}
		return null;
	}

	/**
	 * Builds a probe task at outPutFileName/fileName.bm and returns the registered task equal to
	 * it, or null.
	 */
	public Task getTask(String dscPath, String outPutFileName) {
		String fileName = AliyunStorageUtil.getFileName(dscPath);
		String taskFileName = outPutFileName + File.separator + fileName + ".bm";

		File taskFile = new File(taskFileName);
		Task task = new Task(taskFile);
		return getSameTask(task);
	}

	public Task getTask(String finalFile) {
		File tempTaskFile = new File(finalFile + ".bm");
		Task task = new Task(tempTaskFile);
		return getSameTask(task);
	}

	public void stop() {
		if (pool != null) {
			// shutdownNow interrupts running workers and drops queued ones. The futures are then
			// cancelled with interruption, but the map keeps its entries.
			pool.shutdownNow();
		}
		if (!CollectionUtil.isMapEmpty(futures)) {
			
			
			Set<Entry<File, Future<?>>> entrySet = futures.entrySet();
			for(Entry<File, Future<?>> entry : entrySet){
				Future<?> f = entry.getValue();
				f.cancel(true);
			}
		} 
	}

	public boolean isPoolTerminated() {
		if (pool == null) {
			return true;
		}
		return pool.isTerminated();
	}

	
	public List<Task> getActiveTasks(String ... states){
		// Returns null when there are no tasks or any state argument is empty. Otherwise it
		// returns tasks in any of the given states that have a block manager; the break keeps a
		// task from being added twice.
		if (isEmpty() || StringUtil.hasEmptyString(states)) {
			return null;
		}
		
		List<Task> result = new ArrayList<Task>();
		for (Task task : tasks) {
			for(String state : states) {
				if (state.equals(task.getState()) && task.getBlockManager() != null) {
					result.add(task);
					break;
				}
			}
			
		}
		return result;
	}
	
	
	private List<DownloadTask> getOriginTasks(){
		// Returns null when DownloadManager lists no active tasks, and otherwise returns only
		// those whose state is ORIGINAL.
		List<DownloadTask> activeTask = DownloadManager.getInstance().getActivityTasksNoRefresh();
		if(CollectionUtil.isEmpty(activeTask)) {
			return null;
		}
		List<DownloadTask> originTasks = new ArrayList<DownloadTask>();
		for(DownloadTask t: activeTask) {
			if(TaskState.ORIGINAL.name().equals(t.getState())) {
				originTasks.add(t);
			}
		}
		return originTasks;
	}
	
	public void waitForTerminate() {
		if (pool == null) {
			return;
		}
		// Each round waits up to one second. The fourth timed-out round takes count to 4, forces
		// shutdownNow and stops waiting. An interrupt is swallowed and the loop goes on.
		int count = 0;
		while (!pool.isTerminated()) {
			try {
				if(pool.awaitTermination(1, TimeUnit.SECONDS)){
					break;
				}
				if(++count > 3){
					pool.shutdownNow();
					break;
				}
			} catch (InterruptedException e) {
				
			}
		}
		if(!isEmpty()){
			for(Task task : tasks){
				task.waitForTerminate();
			}
		}
	}
	

}
