package com.drametia.quake.download.thread;

/**
 * IUIUpdater
 * <p>
 * UI更新器
 */
public interface IUIUpdater {
    /**
     * 新增可更新对象
     */
    public void addUpdater(IUIUpdatable updatable);

    /**
     * 移除可更新对象
     */
    public void removeUpdater(IUIUpdatable updatable);

    /**
     * 结束
     */
    public void stopIt();

    /**
     * 启动
     */
    public void start();
}
