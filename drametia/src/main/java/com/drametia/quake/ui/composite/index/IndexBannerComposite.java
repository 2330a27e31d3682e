/*
 * Fills its parent with the home-page banner: negative left and top margins pull the content up
 * and left, and the constructor hands itself to an IndexBannerTransition through init(this, 1) and
 * shows that container.
 */
package com.drametia.quake.ui.composite.index;

import com.drametia.quake.ui.frames.WComposite;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * 首页轮播Composite
 */

public class IndexBannerComposite extends WComposite {
	public IndexBannerComposite(Composite parent, int style) {
		super(parent, style);
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginLeft = -7;
		gridLayout.marginTop = -6;
		setLayout(gridLayout);
		setLayoutData(new GridData(GridData.FILL_BOTH));

		createMainArea();
	}

	private void createMainArea() {
		IndexBannerTransition tw = new IndexBannerTransition();
		tw.init(this, 1);
		tw.getContainerComposiste().setVisible(true);
	}
}
