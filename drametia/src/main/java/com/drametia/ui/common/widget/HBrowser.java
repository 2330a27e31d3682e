/*
 * Browser that paints its background with the shared composite colour; the empty checkSubclass
 * lets SWT accept this subclass.
 */
package com.drametia.ui.common.widget;

import com.drametia.ui.common.util.ColorUtil;

import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Composite;

/**
 * 改造默认的Browser.
 * 
 */
public class HBrowser extends Browser {

    public HBrowser(Composite parent, int style) {
        super(parent, style);
        // 设置背景为默认的非激活背景
        setBackground(ColorUtil.COLOR_COMPOSITE);
    }

    /**
     * @see Widget#checkSubclass()
     */
    protected void checkSubclass() {
    }

}
