/*
 * Builds the price page: a row of four tab labels above a StackLayout container that holds four
 * pages, with tab0 selected and the first page on top at start. A single mouse adapter from
 * TabLabelUtil serves every tab, and the tab data values 0 to 3 follow the order in which pages
 * are added to composites. As a boot-param executor, it switches tabs by firing a MouseUp on the
 * matching tab label.
 */
package com.drametia.quake.ui.composite.price;

import com.drametia.quake.bootparam.entity.BootParam;
import com.drametia.quake.bootparam.entity.PageName;
import com.drametia.quake.bootparam.handler.helper.BootParamsExecutorsManager;
import com.drametia.quake.bootparam.handler.helper.IBootParamsExecutor;
import com.drametia.quake.ui.composite.BrandFileInfoComposite;
import com.drametia.quake.ui.composite.BrandLeagueComposite;
import com.drametia.quake.ui.composite.BrandPriceSearchComposite;
import com.drametia.quake.ui.composite.MonFileInfoComposite;
import com.drametia.quake.ui.frames.TabLabel;
import com.drametia.quake.ui.frames.WComposite;
import com.drametia.quake.ui.main.SystemExitHandler;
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
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

public class PriceInfoComposite extends WComposite implements IBootParamsExecutor {

	/**
	 * Pages in the same order as the tab data values; the first one is the initial top control.
	 */
	private List<Composite> composites = new ArrayList<Composite>();

	private TabLabel tab0;
	private TabLabel tab2;
	private TabLabel tab3;
	private TabLabel tab4;

	public PriceInfoComposite(Composite parent, int style) {
		super(parent, style);
		setLayout(LayOutUtil.createNonMarginGridLayout());
		createMainArea();
	}

	private void createMainArea() {
		Composite tabComp = new Composite(this, SWT.NONE);
		tabComp.setLayout(LayOutUtil.createTabcomGridLayout(5, false));
		tabComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		tab0 = new TabLabel(tabComp, SWT.CENTER);
		tab0.setText("信息价");
		tab0.setBackground(SkinManager.getInstance().getCurrentColor("tabSelected"));
		// The data value is the tab's position and matches the page at that index in composites.
		tab0.setData(new Integer(0));
		// Each of the four tabs gets its own GridData of 105 by 25.
		GridData gridData = new GridData();
		gridData.heightHint = 25;
		gridData.widthHint = 105;
		tab0.setLayoutData(gridData);
		tab0.setSelected();

		tab2 = new TabLabel(tabComp, SWT.CENTER);
		tab2.setText("品牌价");
		tab2.setBackground(SkinManager.getInstance().getCurrentColor("tabUnselected"));
		tab2.setData(new Integer(1));
		tab2.setLayoutData(GridDataFactory.copyData(gridData));

		tab3 = new TabLabel(tabComp, SWT.CENTER);
		tab3.setText("在线询价");
		tab3.setBackground(SkinManager.getInstance().getCurrentColor("tabUnselected"));
		tab3.setData(new Integer(2));
		tab3.setLayoutData(GridDataFactory.copyData(gridData));

		tab4 = new TabLabel(tabComp, SWT.CENTER);
		tab4.setText("品牌联盟");
		tab4.setBackground(SkinManager.getInstance().getCurrentColor("tabUnselected"));
		tab4.setData(new Integer(3));
		tab4.setLayoutData(GridDataFactory.copyData(gridData));

		TabLabelUtil.setOppositeLabels(tab0, tab2, tab3, tab4);

		Composite container = new Composite(this, SWT.NONE);
		container.setLayoutData(new GridData(GridData.FILL_BOTH));

		final StackLayout layout = new StackLayout();
		container.setLayout(layout);

		MonFileInfoComposite monFileInfoComposite = new MonFileInfoComposite(container, SWT.NONE);
		// Only the first two pages are registered as boot-param executors and handed to
		// SystemExitHandler; the search and league pages are not.
		BootParamsExecutorsManager.getInstance().registerExecutor(monFileInfoComposite);
		monFileInfoComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		composites.add(monFileInfoComposite);
		SystemExitHandler.setMonfileComp(monFileInfoComposite);
		BrandFileInfoComposite brandFileInfoComposite = new BrandFileInfoComposite(container, SWT.NONE);
		BootParamsExecutorsManager.getInstance().registerExecutor(brandFileInfoComposite);
		composites.add(brandFileInfoComposite);
		SystemExitHandler.setBrandComp(brandFileInfoComposite);
		composites.add(new BrandPriceSearchComposite(container, SWT.NONE));
		composites.add(new BrandLeagueComposite(container, SWT.NONE));
		// Matches tab0, which was created selected.
		layout.topControl = composites.get(0);

		// One adapter serves all four tabs and is given the page list, the container and the
		// layout it switches.
		MouseAdapter mouseAdapter = TabLabelUtil.getMouseAdapter(composites, container, layout);
		tab0.addMouseListener(mouseAdapter);
		tab2.addMouseListener(mouseAdapter);
		tab3.addMouseListener(mouseAdapter);
		tab4.addMouseListener(mouseAdapter);
	}

	@Override
	public boolean executeBootParams(BootParam bootParams) {
		// A null tab name leaves nothing to handle, so the method returns false.
		String tabName = PageName.getTabName(bootParams);
		if (tabName == null)
			return false;

		// Trace: "monfile" selects tab0 and returns true. "brandfile" selects tab2 and returns
		// true. "brandprice" selects tab3 but then reaches the final false. "zhfile" and any other
		// name change nothing and return false.
		if (tabName.equals("monfile")) {
			// Notifying MouseUp runs the same listener that a real click on the tab would run.
			tab0.notifyListeners(SWT.MouseUp, new Event());
			return true;
		} else if (!tabName.equals("zhfile")) {
			if (tabName.equals("brandfile")) {
				tab2.notifyListeners(SWT.MouseUp, new Event());
				return true;
			} else if (tabName.equals("brandprice")) {
				tab3.notifyListeners(SWT.MouseUp, new Event());
			}
		}
		return false;
	}

}
