package com.drametia.quake.ui.composite;

import static org.junit.Assert.assertEquals;

import com.drametia.quake.TestSupport;
import com.drametia.quake.aliyun.Task;
import com.drametia.quake.aliyun.TaskManager;
import com.drametia.quake.ui.main.MainFrame;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The download status of the bottom bar: count, percentage and speed of the running downloads.
 */
public class BottomCompositeTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/** A download whose figures the test sets. */
	static class Download extends Task {
		boolean running = true;
		long size;
		long done;

		Download(String path, long size, long done) {
			setTaskPath(path);
			this.size = size;
			this.done = done;
		}

		public boolean isRunning() { return running; }
		public long getSize() { return size; }
		public long getSizeDownloaded() { return done; }
	}

	@Test
	public void showsCountPercentageAndSpeedOfRunningDownloads() throws Exception {
		TestSupport.workingFolder(tmp.getRoot());
		BottomComposite bar = new BottomComposite(new Shell(MainFrame.display), SWT.NONE);
		Download a = new Download("a.bm", 1000 * 1024, 250 * 1024);
		Download b = new Download("b.bm", 1000 * 1024, 250 * 1024);
		Download paused = new Download("c.bm", 1000 * 1024, 0);
		paused.running = false;
		TaskManager.getInstance().addTask(a);
		TaskManager.getInstance().addTask(b);
		TaskManager.getInstance().addTask(paused);
		Method update = BottomComposite.class.getDeclaredMethod("updateBottomBar");
		update.setAccessible(true);

		update.invoke(bar);
		assertEquals("2 个资源正在下载", text(bar, "softwareInfo"));
		assertEquals("25% 速度：500kb/s", text(bar, "progressInfo"));

		// a second later: a got 100 KB more and b has ended, so its bytes leave the speed
		a.done += 100 * 1024;
		b.running = false;
		update.invoke(bar);
		assertEquals("1 个资源正在下载", text(bar, "softwareInfo"));
		assertEquals("35% 速度：100kb/s", text(bar, "progressInfo"));

		// the paused download resumes with 500 KB it got before: only a's 100 KB are this second's
		paused.done = 500 * 1024;
		a.done += 100 * 1024;
		update.invoke(bar);
		paused.running = true;
		a.done += 100 * 1024;
		update.invoke(bar);
		assertEquals("2 个资源正在下载", text(bar, "softwareInfo"));
		assertEquals("52% 速度：100kb/s", text(bar, "progressInfo"));
		BottomComposite.stopThread();
	}

	private static String text(BottomComposite bar, String name) throws Exception {
		Field field = BottomComposite.class.getDeclaredField(name);
		field.setAccessible(true);
		return ((Label) field.get(bar)).getText();
	}
}
