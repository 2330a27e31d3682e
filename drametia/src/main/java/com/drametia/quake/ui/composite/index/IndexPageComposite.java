/*
 * Stacks the home page's sections from top to bottom in a one-column GridLayout: user info,
 * software tabs, a middle row and a banner, in the order they are created. The middle row places
 * the newest-items tabs beside the tool panel. As a boot-parameter executor it handles no
 * parameters and returns false.
 */
package com.drametia.quake.ui.composite.index;

import com.drametia.quake.bootparam.entity.BootParam;
import com.drametia.quake.bootparam.handler.helper.IBootParamsExecutor;
import com.drametia.quake.ui.frames.WComposite;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class IndexPageComposite extends WComposite implements IBootParamsExecutor{

	private static Log logger = LogFactory.getLog(IndexPageComposite.class);
	
	public IndexPageComposite(Composite parent, int style) {
		super(parent, style);
		createMainArea();
	}

	private void createMainArea() {
		this.setLayout(new GridLayout());
		logger.debug("创建用户信息容器");
		createUserInfoComp();
		logger.debug("创建软件容器");
		createSoftwareComp();
		logger.debug("创建中间容器");
		createMiddleComp();
		logger.debug("创建底部容器");
		createBannerComp();
	}

	private void createBannerComp() {
		new IndexBannerComposite(this, SWT.NONE);
	}

	private void createMiddleComp() {
		Composite comp = new WComposite(this, SWT.NONE);
		// Two columns of unequal width, with no margins and a fixed height of 173 px; the
		// newest-items tabs go left of the tool panel because they are created first.
		GridLayout g = new GridLayout(2, false);
		g.marginHeight = 0;
		g.marginWidth  = 0;
		comp.setLayout(g);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.heightHint = 173;
		comp.setLayoutData(gridData);
		new IndexNewestComposite(comp, SWT.NONE);
		
		new IndexToolComposite(comp, SWT.NONE);
	}

	private void createSoftwareComp() {
		new IndexSoftwareComposite(this, SWT.NONE);
	}

	private void createUserInfoComp() {
		new IndexUserInfoComposite(this, SWT.NONE);
	}

	@Override
	public boolean executeBootParams(BootParam bootParam) {
		return false;
	}

}
