package com.drametia.quake.download.thread;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.swt.widgets.Display;
import org.junit.Test;

public class UIUpdaterSWTTest {

	@Test
	public void updatesRunOnTheUIThreadUntilStopped() throws Exception {
		Display display = Display.getDefault();
		final AtomicReference<Thread> updatedOn = new AtomicReference<Thread>();
		IUIUpdatable page = new IUIUpdatable() {
			@Override
			public void updateUI() {
				updatedOn.set(Thread.currentThread());
			}
		};
		UIUpdaterSWT updater = UIUpdaterSWT.getInstance();
		updater.start();
		updater.addUpdater(page);
		Thread loop = new Thread(updater);
		loop.start();
		try {
			long end = System.currentTimeMillis() + 5000;
			while (updatedOn.get() == null && System.currentTimeMillis() < end) {
				if (!display.readAndDispatch()) {
					Thread.sleep(10);
				}
			}
			assertSame(display.getThread(), updatedOn.get());
		} finally {
			updater.removeUpdater(page);
			updater.stopIt();
		}
		long end = System.currentTimeMillis() + 5000;
		while (loop.isAlive() && System.currentTimeMillis() < end) {
			display.readAndDispatch();
			Thread.sleep(10);
		}
		assertFalse("loop still running after stopIt", loop.isAlive());
	}
}
