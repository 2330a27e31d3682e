package com.drametia.ui.common.view.change;

/**
 * 内容可改变的视图接口.
 * 
 */
public interface IChangeableView {
    /**
     * 是否已脏,需要保存.
     * 
     * @return 如果对View内容进行执行编辑操作后,返回true
     */
    public boolean isDirty();

    /**
     * 切换视图之前的操作.
     * 
     * @return 返回true表示继续切换操作,若返回false,则表示取消切换操作
     */
    public boolean doBeforeSwitch();
}
