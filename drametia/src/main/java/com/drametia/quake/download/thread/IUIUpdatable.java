package com.drametia.quake.download.thread;

/**
 * IUIUpdatable
 * <p>
 * 通用 UI更新能力
 */
public interface IUIUpdatable {

    /**
     * 更新UI
     */
    public void updateUI();
}
