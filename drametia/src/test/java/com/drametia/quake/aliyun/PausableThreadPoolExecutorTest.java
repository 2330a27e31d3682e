/*
 * Checks PausableThreadPoolExecutor with a single worker and an unbounded queue. The first test
 * shows that a task submitted while paused waits in the queue, even after shutdown, until resume
 * lets it run. The second shows that shutdownNow ends a paused pool within the timeout.
 */
package com.drametia.quake.aliyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class PausableThreadPoolExecutorTest {

	@Test
	public void pausedPoolStartsNoTaskUntilResumed() throws Exception {
		PausableThreadPoolExecutor pool = new PausableThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
				new LinkedBlockingQueue<Runnable>());
		final CountDownLatch ran = new CountDownLatch(1);
		// The pool is paused before submit, so the worker holds the task instead of running it.
		pool.pause();
		pool.submit(new Runnable() {
			@Override
			public void run() {
				ran.countDown();
			}
		});
		// Plain shutdown keeps queued work, so the task must still run once the pool resumes.
		pool.shutdown();
		assertEquals("task ran while paused", false, ran.await(300, TimeUnit.MILLISECONDS));
		pool.resume();
		assertTrue(ran.await(5, TimeUnit.SECONDS));
		// Termination can only follow after resume has let the queued task finish.
		assertTrue(pool.awaitTermination(5, TimeUnit.SECONDS));
	}

	@Test
	public void pausedPoolStopsOnShutdownNow() throws Exception {
		PausableThreadPoolExecutor pool = new PausableThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
				new LinkedBlockingQueue<Runnable>());
		pool.pause();
		pool.submit(new Runnable() {
			@Override
			public void run() {
			}
		});
		// Gives the worker time to take the task and wait in its paused state before the
		// interrupt.
		Thread.sleep(100);
		// shutdownNow interrupts the waiting worker, and the pool has to terminate without any
		// resume.
		pool.shutdownNow();
		assertTrue(pool.awaitTermination(5, TimeUnit.SECONDS));
	}
}
