/*
 * Builds a four-tab strip above a StackLayout area holding the newest-software, price-file,
 * brand-file and free-video pages, in that order. Each tab carries an Integer 0–3 equal to its
 * page's index in composites, and one shared mouse adapter from TabLabelUtil switches the stacked
 * page. All four pages are built before the first tab is chosen, so their grids are already filled
 * when the choice is made.
 */
package com.drametia.quake.ui.composite.index;

import com.drametia.quake.ui.frames.TabLabel;
import com.drametia.quake.ui.frames.WComposite;
import com.drametia.quake.ui.skin.util.SkinManager;
import com.drametia.quake.ui.util.TabLabelUtil;
import com.drametia.ui.common.layout.LayOutUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class IndexNewestComposite extends WComposite {

	private List<Composite> composites = new ArrayList<Composite>();

	public IndexNewestComposite(Composite parent, int style) {
		super(parent, style);
		GridLayout layout = new GridLayout();
		// Spacing of -1 instead of 0 pulls the tab strip and the page area one pixel closer
		// together.
		layout.horizontalSpacing = -1;
		layout.verticalSpacing = -1;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		setLayout(layout);
		setLayoutData(new GridData(GridData.FILL_BOTH));
		createMainArea();
	}

	private void createMainArea() {
		Composite tabComp = new Composite(this, SWT.NONE);
		tabComp.setLayout(LayOutUtil.createTabcomGridLayout(4, true));
		tabComp.setBackground(SkinManager.getInstance().getCurrentColor(
				"tabUnselected"));
		tabComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Each of the four tabs gets its own copy of this GridData.
		GridData gridData = new GridData();
		gridData.heightHint = 25;
		gridData.widthHint = 100;

		TabLabel tabSoft = new TabLabel(tabComp, SWT.CENTER);
		tabSoft.setText("最新软件");
		// This data value equals the page's position in composites.
		tabSoft.setData(new Integer(0));
		tabSoft.setLayoutData(gridData);

		TabLabel tabMon = new TabLabel(tabComp, SWT.CENTER);
		tabMon.setText("最新信息价");
		tabMon.setData(new Integer(1));
		tabMon.setLayoutData(GridDataFactory.copyData(gridData));

		TabLabel tabBrand = new TabLabel(tabComp, SWT.CENTER);
		tabBrand.setText("最新品牌价");
		tabBrand.setData(new Integer(2));
		tabBrand.setLayoutData(GridDataFactory.copyData(gridData));

		TabLabel tabVideo = new TabLabel(tabComp, SWT.CENTER);
		tabVideo.setText("最新免费视频");
		tabVideo.setData(new Integer(3));
		tabVideo.setLayoutData(GridDataFactory.copyData(gridData));

		TabLabelUtil.setOppositeLabels(tabSoft, tabMon, tabBrand, tabVideo);

		Composite container = new Composite(this, SWT.NONE);
		container.setLayoutData(new GridData(GridData.FILL_BOTH));
		StackLayout layout = new StackLayout();
		container.setLayout(layout);

		IndexTableComposite newestSoftwareComp = new IndexTableComposite(container, SWT.NONE);
		composites.add(newestSoftwareComp);

		IndexMonfileTableComposite newestMonfileComp = new IndexMonfileTableComposite(container, SWT.NONE);
		composites.add(newestMonfileComp);

		composites.add(new IndexBrandfileTableComposite(container, SWT.NONE));

		composites.add(new IndexFreeVideoTableComposite(container, SWT.NONE));
		
		// 没有最新软件但有最新信息价时，默认显示信息价页
		if(newestSoftwareComp.isGridEmpty() && !newestMonfileComp.isGridEmpty()){
			tabMon.setSelected();
			// Index 1 of composites is the price-file page, which matches tabMon's data value.
			layout.topControl = composites.get(1);
		} else {
			tabSoft.setSelected();
			// Otherwise the software page at index 0 is shown, including when both grids are
			// empty.
			layout.topControl = composites.get(0);
		}

		// One adapter is shared by all four tabs; it receives the page list, the container and the
		// layout.
		MouseAdapter mouseAdapter = TabLabelUtil.getMouseAdapter(composites, container, layout);
		tabSoft.addMouseListener(mouseAdapter);
		tabMon.addMouseListener(mouseAdapter);
		tabBrand.addMouseListener(mouseAdapter);
		tabVideo.addMouseListener(mouseAdapter);
	}
}
