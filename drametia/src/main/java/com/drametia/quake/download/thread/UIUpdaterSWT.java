package com.drametia.quake.download.thread;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.logging.LogFactory;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Display;

/**
 * UIUpdaterSWT
 * <p>
 * SWT UI更新器：定时在UI线程中调用各可更新对象的updateUI（下载列表的刷新）
 * <p>
 * start() marks it running and remembers the display of the calling UI thread; the loop itself runs
 * in the thread the caller starts with this Runnable. Only one loop runs at a time: a second thread
 * started while one loops returns at once. The loop ends on stopIt() or when the display is
 * disposed.
 */
public class UIUpdaterSWT implements IUIUpdater, Runnable {

    /** 刷新间隔（毫秒） */
    private static final long INTERVAL = 1000L;

    private static UIUpdaterSWT instance;

    private final List<IUIUpdatable> updatables = new CopyOnWriteArrayList<IUIUpdatable>();

    private volatile boolean running = false;

    private final AtomicBoolean looping = new AtomicBoolean(false);

    private volatile Display display;

    private UIUpdaterSWT() {
    }

    public static synchronized UIUpdaterSWT getInstance() {
        if (instance == null) {
            instance = new UIUpdaterSWT();
        }
        return instance;
    }

    @Override
    public void addUpdater(IUIUpdatable updatable) {
        // Each object is updated once per round, however often it is added.
        if (updatable != null && !updatables.contains(updatable)) {
            updatables.add(updatable);
        }
    }

    @Override
    public void removeUpdater(IUIUpdatable updatable) {
        updatables.remove(updatable);
    }

    @Override
    public void stopIt() {
        running = false;
    }

    @Override
    public void start() {
        Display current = Display.getCurrent();
        if (current != null) {
            display = current;
        }
        running = true;
    }

    @Override
    public void run() {
        if (!looping.compareAndSet(false, true)) {
            return;
        }
        try {
            while (running) {
                try {
                    Thread.sleep(INTERVAL);
                } catch (InterruptedException e) {
                    break;
                }
                Display d = display != null ? display : Display.getDefault();
                if (!running || d.isDisposed()) {
                    break;
                }
                try {
                    d.syncExec(new Runnable() {
                        @Override
                        public void run() {
                            updateAll();
                        }
                    });
                } catch (SWTException e) {
                    // the display was disposed while waiting
                    break;
                }
            }
        } finally {
            looping.set(false);
        }
    }

    /**
     * 在UI线程中更新全部对象；一个对象出错不影响其余对象
     */
    private void updateAll() {
        for (IUIUpdatable updatable : updatables) {
            try {
                updatable.updateUI();
            } catch (RuntimeException e) {
                LogFactory.getLog(UIUpdaterSWT.class).error("更新界面失败", e);
            }
        }
    }
}
