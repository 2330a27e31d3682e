/*
 * Hosts three pages stacked in one container: on-demand video, free video downloads and the mock
 * exam (QuizComposite). A row of tab labels switches between them. A shared mouse adapter from
 * TabLabelUtil reacts to clicks on any tab and changes the stack's top control. As a
 * boot-parameter executor, it maps a requested tab name to a simulated mouse-up on the matching
 * tab, so startup navigation takes the same path as a click. A link at the right of the tab row
 * shows a notice and opens the video product page through LoginUtil.
 */
package com.drametia.quake.ui.composite.service;

import com.drametia.quake.bootparam.entity.BootParam;
import com.drametia.quake.bootparam.entity.PageName;
import com.drametia.quake.bootparam.handler.helper.BootParamsExecutorsManager;
import com.drametia.quake.bootparam.handler.helper.IBootParamsExecutor;
import com.drametia.quake.login.util.LoginUtil;
import com.drametia.quake.theme.composite.TComposite;
import com.drametia.quake.theme.composite.TLink;
import com.drametia.quake.ui.frames.TabLabel;
import com.drametia.quake.ui.frames.WComposite;
import com.drametia.quake.ui.skin.util.SkinManager;
import com.drametia.quake.ui.util.ColorUtil;
import com.drametia.quake.ui.util.TabLabelUtil;
import com.drametia.ui.common.layout.LayOutUtil;
import com.drametia.ui.common.notifier.NotificationType;
import com.drametia.ui.common.notifier.NotifierDialog;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * 在线视频和考试
 */
public class ServeVideoInfoComposite extends WComposite implements IBootParamsExecutor {
	/**
	 * Pages in tab order: index 0 video, 1 free download, 2 quiz. The tabs' Integer data 0–2
	 * follow this same order.
	 */
	private List<Composite> composites = new ArrayList<>();
	private TabLabel tab0;
	private TabLabel tab1;
	private TabLabel tab2;

	public ServeVideoInfoComposite(Composite parent, int style) {
		super(parent, style);
		this.setLayout(LayOutUtil.createNonMarginGridLayout());
		createMainArea();
	}

	/**
	 * create tabs of 视频点播, 免费视频下载 与 模拟考试
	 */
	private void createMainArea() {
		// 3个tab+提示信息
		Composite tabComp = new Composite(this, SWT.NONE);
		GridLayout gridLayout = LayOutUtil.createTabcomGridLayout(5, false);
		gridLayout.marginRight=20;
		tabComp.setLayout(gridLayout);
		tabComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		GridData gridData = null;
		tab0 = new TabLabel(tabComp, SWT.CENTER);
		tab0.setText("视频点播");
		// The first tab starts with the selected colour and state, matching topControl being
		// composites.get(0) below.
		tab0.setBackground(SkinManager.getInstance().getCurrentColor("tabSelected"));
		tab0.setData(new Integer(0));
		gridData = new GridData();
		gridData.heightHint = 25;
		gridData.widthHint = 125;
		tab0.setLayoutData(gridData);
		tab0.setSelected();
		
		tab1 = new TabLabel(tabComp, SWT.CENTER);
		tab1.setText("免费视频下载");
		tab1.setBackground(SkinManager.getInstance().getCurrentColor("tabUnselected"));
		tab1.setData(new Integer(1));
		gridData = new GridData();
		gridData.heightHint = 25;
		gridData.widthHint = 150;
		tab1.setLayoutData(gridData);

		tab2 = new TabLabel(tabComp, SWT.CENTER);
		tab2.setText("模拟考试");
		tab2.setBackground(SkinManager.getInstance().getCurrentColor("tabUnselected"));
		tab2.setData(new Integer(2));
		gridData = new GridData();
		gridData.heightHint = 25;
		gridData.widthHint = 125;
		tab2.setLayoutData(gridData);
		
		
		//label 显示提示信息
		
		Composite rightLabelComposite = new WComposite(tabComp, SWT.NONE);
		rightLabelComposite.setLayout(LayOutUtil.createNonMarginGridLayout(3,false));
		GridData rightGridData = new GridData(GridData.HORIZONTAL_ALIGN_END);
		// Grabbing the spare width pushes the hint and store link to the right end of the tab row.
		rightGridData.grabExcessHorizontalSpace=true;
		rightLabelComposite.setLayoutData(rightGridData);
		
		Label rightLabel = new Label(rightLabelComposite,SWT.NONE);
		rightLabel.setText("更多视频，请到 ");
		rightLabel.setForeground(ColorUtil.getFontColorGray());
		
		TLink tlink = new TLink(rightLabelComposite,SWT.NONE);
		tlink.setText("<a>青禾商店</a>");
		tlink.addSelectionListener(buildVisitMallListener());
		
		Label rightLabelend = new Label(rightLabelComposite,SWT.NONE);
		rightLabelend.setText(" 购买");
		rightLabelend.setForeground(ColorUtil.getFontColorGray());
		Shell shell=new Shell();
		shell.setText("视频播放");
		shell.setLayout(new GridLayout());
		Composite composite = new TComposite(shell,SWT.BORDER);
		composite.setLayout(new GridLayout(1,false));
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		shell.dispose();
		
		// Groups the three tabs so they are treated as one set of mutually exclusive tabs.
		TabLabelUtil.setOppositeLabels(tab0, tab1, tab2);

		Composite container = new Composite(this, SWT.NONE);
		container.setLayoutData(new GridData(GridData.FILL_BOTH));
		final StackLayout layout = new StackLayout();
		container.setLayout(layout);
		VideoComposite videoComposite = new VideoComposite(container, SWT.NONE);
		// Only the video page is registered for boot parameters; the other two pages are reached
		// through this class's executeBootParams.
		BootParamsExecutorsManager.getInstance().registerExecutor(videoComposite);
		composites.add(videoComposite);
		
		FreeVideoDownloadComposite freeVideoComposite = new FreeVideoDownloadComposite(container, SWT.NONE);
		composites.add(freeVideoComposite);
		composites.add(new QuizComposite(container, SWT.NONE));
		layout.topControl = composites.get(0);

		// The same adapter instance is shared by all three tabs, so every tab switches pages in
		// one way.
		MouseAdapter mouseAdapter = TabLabelUtil.getMouseAdapter(composites, container, layout);
		// 加上鼠标监听，完成点击改变comp
		tab0.addMouseListener(mouseAdapter);
		tab1.addMouseListener(mouseAdapter);
		tab2.addMouseListener(mouseAdapter);
	}

	//导航到商城
	private SelectionListener buildVisitMallListener() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				NotifierDialog.getNotifierDialog().notify(getShell(), "访问提示", "正在跳转到青禾商店", NotificationType.INFO);
				LoginUtil.visitParticularVideoProduct("");
			}
		};
	}

	@Override
	public boolean executeBootParams(BootParam bootParam) {
		// Null means the parameter names no tab here, so the request is left unhandled (false).
		String tabName = PageName.getTabName(bootParam);
		if (tabName == null) {
			return false;
		}
		if (tabName.equals("videoplay")) {
			// Firing MouseUp runs the tabs' shared mouse adapter, switching page as a real click
			// would; true reports the request as handled.
			this.tab0.notifyListeners(SWT.MouseUp, new Event());
			return true;
		}
		else if (tabName.equals("freevideo")) {
			this.tab1.notifyListeners(SWT.MouseUp, new Event());
			return true;
		}
		else if (tabName.equals("mockexam")) {
			this.tab2.notifyListeners(SWT.MouseUp, new Event());
			return true;
		}
		// Unknown tab names fall through here as not handled.
		return false;
	}
}
