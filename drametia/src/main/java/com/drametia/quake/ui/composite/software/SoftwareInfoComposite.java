/*
 * Builds a two-tab software panel: "我的软件", whose label shows the number of available online
 * updates, and "全部软件", the full catalogue table. Both content composites sit in one StackLayout
 * container, with the first one on top at start. A shared TabLabelUtil mouse adapter on both tabs
 * switches the top control. executeBootParams lets a boot parameter pick a tab by sending a
 * synthetic MouseUp event.
 */
package com.drametia.quake.ui.composite.software;

import com.drametia.quake.bootparam.entity.BootParam;
import com.drametia.quake.bootparam.entity.PageName;
import com.drametia.quake.bootparam.handler.helper.IBootParamsExecutor;
import com.drametia.quake.bs.update.OnlineUpdateManager;
import com.drametia.quake.market.model.Software;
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
import org.eclipse.swt.widgets.Event;

public class SoftwareInfoComposite extends WComposite implements IBootParamsExecutor {
	
	/**
	 * The order here is 0 for my software and 1 for all software, matching the Integer data set on
	 * tab0 and tab1.
	 */
	private List<Composite> composites = new ArrayList<>();
	List<Software> memberSoftwares = new ArrayList<>();
	List<Software> traditonSoftwares = new ArrayList<>();
	private TabLabel tab0;
	private TabLabel tab1;
	
	public SoftwareInfoComposite(Composite parent,int style){
		super(parent, style);
		setLayout(LayOutUtil.createNonMarginGridLayout());
		createMainArea();
	}

	private void createMainArea() {
		// 构建选项卡
		Composite tabComp = new Composite(this,SWT.NONE);
		GridLayout gridLayout =LayOutUtil.createTabcomGridLayout( 4, false );
		gridLayout.marginRight=20;
		tabComp.setLayout(gridLayout);
		tabComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		tab0 = new TabLabel(tabComp, SWT.CENTER);
		// The update count is read once, when the tab is built.
		tab0.setText(new StringBuilder("我的软件(").append(OnlineUpdateManager.getInstance().getAvailableUpdates().size()).append(")").toString() );
		tab0.setBackground(SkinManager.getInstance().getCurrentColor("tabSelected"));
		tab0.setData(new Integer(0));
		GridData gridData=new GridData();
		gridData.heightHint=25;
		gridData.widthHint=170;
		tab0.setLayoutData(gridData);
		tab0.setSelected();

		tab1 = new TabLabel(tabComp, SWT.CENTER);
		tab1.setText("全部软件");
		tab1.setBackground(SkinManager.getInstance().getCurrentColor("tabUnselected"));
		tab1.setData(new Integer(1));
		tab1.setLayoutData(GridDataFactory.copyData(gridData));
		TabLabelUtil.setOppositeLabels(tab0,tab1);

		// 构建主体容器
		Composite container = new Composite(this, SWT.NONE);
		container.setLayoutData(new GridData(GridData.FILL_BOTH));
		StackLayout layout = new StackLayout();
		container.setLayout(layout);
		

		// The my-software composite receives tab0, so it can act on that tab label.
		SoftwareMysoftComposite mysoftComp = new SoftwareMysoftComposite(container, tab0, SWT.NONE);
		composites.add(mysoftComp);
		composites.add(new SoftwareAllSoftwareTableComposite(container, SWT.NONE));
		
		layout.topControl = composites.get(0);

		// The same adapter instance is registered on both tabs together with the composites list,
		// container and layout it switches.
		MouseAdapter mouseAdapter = TabLabelUtil.getMouseAdapter(composites, container, layout);
		tab0.addMouseListener(mouseAdapter);
		tab1.addMouseListener(mouseAdapter);
	}

	@Override
	public boolean executeBootParams(BootParam bp) {
		// A null tab name, or one other than "mysoft" or "allsoft", returns false so the caller
		// knows the parameter was not handled.
		String tabName=PageName.getTabName(bp);
		if(tabName!=null){
			if(tabName.equals("mysoft")){
				// A synthetic MouseUp on the tab runs the listeners attached to it as a click
				// would.
				tab0.notifyListeners(SWT.MouseUp, new Event());
				return true;
			}else if  (tabName.equals("allsoft")){
				tab1.notifyListeners(SWT.MouseUp, new Event());
				return true;
			}
			return false;
		}
		return false;
	}
}
