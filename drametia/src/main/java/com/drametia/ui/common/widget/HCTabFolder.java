/*
 * CTabFolder that draws rounded, non-flat tabs over the shared composite background and gives the
 * selected tab a system colour; the empty checkSubclass lets SWT accept this subclass.
 */
package com.drametia.ui.common.widget;

import com.drametia.basic.resource.manager.ResourceManager;
import com.drametia.ui.common.util.ColorUtil;

import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.widgets.Composite;

/**
 * 改造默认的CTabFolder.
 * 
 */
public class HCTabFolder extends CTabFolder {

    public HCTabFolder(Composite parent, int style) {
        super(parent, style);

        // 使tab呈现圆角的立体效果，而非平面效果
        setSimple(false);
        // 设置背景为默认的非激活背景
        setBackground(ColorUtil.COLOR_COMPOSITE);
        // 设置选中Tab页的背景颜色
        setSelectionBackground(ResourceManager.getSystemColor(35));
    }

    /**
     * 子类检查.
     */
    protected void checkSubclass() {
        // do nothing
    }
}
