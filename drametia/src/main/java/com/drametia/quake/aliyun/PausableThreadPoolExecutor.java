package com.drametia.quake.aliyun;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 可暂停的线程池
 * <p>
 * While paused, a worker waits before it starts its next task; tasks already running go on
 * (DownloadPartThread checks isPaused itself and waits inside its task). shutdownNow interrupts the
 * waiting workers, so a paused pool can still be stopped.
 */
public class PausableThreadPoolExecutor extends ThreadPoolExecutor {

	private volatile boolean isPaused;

	private final ReentrantLock pauseLock = new ReentrantLock();

	private final Condition unpaused = pauseLock.newCondition();

	public PausableThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
			BlockingQueue<Runnable> workQueue) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
	}

	@Override
	protected void beforeExecute(Thread t, Runnable r) {
		super.beforeExecute(t, r);
		pauseLock.lock();
		try {
			while (isPaused) {
				unpaused.await();
			}
		} catch (InterruptedException ie) {
			// Interrupted by shutdownNow (or a cancel): keep the flag so the task sees it.
			t.interrupt();
		} finally {
			pauseLock.unlock();
		}
	}

	/**
	 * 是否暂停
	 */
	public boolean isPaused() {
		return isPaused;
	}

	/**
	 * 暂停
	 */
	public void pause() {
		pauseLock.lock();
		try {
			isPaused = true;
		} finally {
			pauseLock.unlock();
		}
	}

	/**
	 * 恢复
	 */
	public void resume() {
		pauseLock.lock();
		try {
			isPaused = false;
			unpaused.signalAll();
		} finally {
			pauseLock.unlock();
		}
	}
}
