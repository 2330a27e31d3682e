/*
 * A scrolled SWT composite that, on construction, asks the online update manager to refresh
 * available software updates and stretches its content to fill the viewport.
 */
package com.drametia.quake.ui.skin.observer;

import com.drametia.quake.bs.update.OnlineUpdateManager;

import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.widgets.Composite;

public class SkinScrolledComposite extends ScrolledComposite {

    public SkinScrolledComposite(Composite parent, int swtStyle, boolean isMemberSoftware) {
        super(parent, swtStyle);
        initComposite(isMemberSoftware);
    }

    public void initComposite(boolean isMemberSoftware) {
        OnlineUpdateManager.getInstance().updateAvailableSoftwareUpdate();
        this.setExpandHorizontal(true);
        this.setExpandVertical(true);
        // With both expand flags set, content follows the viewport size down to 960 by 130 pixels;
        // any smaller viewport shows scrollbars instead.
        this.setMinWidth(960);
        this.setMinHeight(130);
        layout();
    }
}
