/*
 * Builds the software area: a strip with a "my software" tab and a "traditional software" tab
 * above a StackLayout container 130 px high. Each page is a SkinComposite with a FillLayout that
 * wraps a horizontally scrolling SkinScrolledComposite, whose content is the matching software
 * panel. Each panel is also registered with MySoftwareContainerObserverManager. Tab data values 0
 * and 1 match the pages' indices in composites, which TabLabelUtil's mouse adapter receives
 * together with the container and layout.
 */
package com.drametia.quake.ui.composite.index;

import com.drametia.quake.ui.composite.software.MySoftwareContainerObserverManager;
import com.drametia.quake.ui.frames.TabLabel;
import com.drametia.quake.ui.skin.observer.SkinComposite;
import com.drametia.quake.ui.skin.observer.SkinScrolledComposite;
import com.drametia.quake.ui.skin.util.SkinManager;
import com.drametia.quake.ui.util.TabLabelUtil;
import com.drametia.ui.common.layout.LayOutUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class IndexSoftwareComposite extends SkinComposite {

	private static Log logger = LogFactory.getLog(IndexSoftwareComposite.class);
	private List<Composite> composites;

	public IndexSoftwareComposite(Composite parent, int style) {
		super(parent, style);
		composites = new ArrayList<Composite>();
		GridLayout layout = new GridLayout();
		// Spacing of -1 instead of 0 pulls the tab strip and the page container one pixel closer
		// together.
		layout.verticalSpacing = -1;
		layout.horizontalSpacing = -1;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		setLayout(layout);
		setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		createMainArea();
	}

	private void createMainArea() {
		Composite tabComp = new Composite(this, SWT.NONE);
		tabComp.setBackground(SkinManager.getInstance().getCurrentColor("tabUnselected"));
		tabComp.setLayout(LayOutUtil.createTabcomGridLayout(2, false));
		// The strip is filled horizontally and vertically and takes any spare vertical space, with
		// a height hint of 29 px for its 25 px tabs.
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
		gd.grabExcessVerticalSpace=true;
		gd.heightHint = 29;
		tabComp.setLayoutData(gd);

		// The first tab starts with the selected colour and state, matching the page shown first
		// below.
		TabLabel tabMySoft = new TabLabel(tabComp, SWT.NONE);
		tabMySoft.setText("我的软件");
		tabMySoft.setBackground(SkinManager.getInstance().getCurrentColor("tabSelected"));
		tabMySoft.setData(new Integer(0));
		// Each tab gets its own GridData object with the same settings.
		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_END);
		gridData.heightHint = 25;
		tabMySoft.setLayoutData(gridData);
		tabMySoft.setSelected();

		TabLabel tabTraSoft = new TabLabel(tabComp, SWT.NONE);
		tabTraSoft.setText("传统软件");
		tabTraSoft.setData(new Integer(1));
		GridData traGridData = new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_END);
		traGridData.heightHint = 25;
		tabTraSoft.setLayoutData(traGridData);

		TabLabelUtil.setOppositeLabels(tabMySoft, tabTraSoft);

		Composite container = new Composite(this, SWT.NONE);
		GridData gData = new GridData(GridData.FILL_HORIZONTAL);
		gData.heightHint = 130;
		container.setLayoutData(gData);

		StackLayout layout = new StackLayout();
		container.setLayout(layout);
		
		logger.debug("准备创建软件容器");
		
		// Pages must be added in the same order as the tabs' data values; this one becomes index
		// 0.
		SkinComposite composite = new SkinComposite(container, SWT.NONE);
		composite.setLayout(new FillLayout());
		SkinScrolledComposite scrolledComposite = new SkinScrolledComposite(composite, SWT.H_SCROLL, true);
		logger.debug("准备创建我的软件容器");
		IndexMySoftwareComposite indexMySoftwareComposite = new IndexMySoftwareComposite(scrolledComposite , SWT.NONE);
		indexMySoftwareComposite.layout();
		scrolledComposite.setContent(indexMySoftwareComposite);
		MySoftwareContainerObserverManager.getInstance().addObserver(indexMySoftwareComposite);
		composites.add(composite);
		
		// The local variables are reused for the second page; the first page stays referenced
		// through composites and the observer manager.
		composite = new SkinComposite(container, SWT.NONE);
		composite.setLayout(new FillLayout());
		scrolledComposite = new SkinScrolledComposite(composite, SWT.H_SCROLL, false);
		logger.debug("准备创建传统软件容器");
		IndexTraditionSoftwareComposite indexTraditionSoftwareComposite = new IndexTraditionSoftwareComposite(scrolledComposite , SWT.NONE);
		scrolledComposite.setContent(indexTraditionSoftwareComposite);
		MySoftwareContainerObserverManager.getInstance().addObserver(indexTraditionSoftwareComposite);
		composites.add(composite);

		logger.debug("创建我的软件容器完成");
		// The "my software" page is shown first, in line with tabMySoft being selected above.
		layout.topControl = composites.get(0);

		MouseAdapter mouseAdapter = TabLabelUtil.getMouseAdapter(composites, container, layout);
		tabMySoft.addMouseListener(mouseAdapter);
		tabTraSoft.addMouseListener(mouseAdapter);
	}
}
