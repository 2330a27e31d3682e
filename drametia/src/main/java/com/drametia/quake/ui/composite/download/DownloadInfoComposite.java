/*
 * Hosts two views in a StackLayout, active downloads and completed downloads, switched by two tab
 * labels. A "清空" link clears whichever view is on top at the moment of the click.
 * executeBootParams lets a boot parameter pick a tab by firing a synthetic mouse-up on it, which
 * runs through the same listener as a real click.
 */
package com.drametia.quake.ui.composite.download;

import com.drametia.quake.aliyun.TaskManager;
import com.drametia.quake.bootparam.entity.BootParam;
import com.drametia.quake.bootparam.entity.PageName;
import com.drametia.quake.bootparam.handler.helper.IBootParamsExecutor;
import com.drametia.quake.download.DownloadManager;
import com.drametia.quake.download.DownloadTask;
import com.drametia.quake.download.composite.DownLoadTaskHelper;
import com.drametia.quake.download.composite.DownLoadTaskUtil;
import com.drametia.quake.ui.composite.dialog.common.DialogManager;
import com.drametia.quake.ui.frames.TabLabel;
import com.drametia.quake.ui.frames.WComposite;
import com.drametia.quake.ui.skin.util.SkinManager;
import com.drametia.quake.ui.util.ColorUtil;
import com.drametia.quake.ui.util.TabLabelUtil;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.ui.common.layout.LayOutUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Link;

/**
 * 下载任务管理界面,正在下载,历史下载 合并为一个UI组件。
 *
 */
public class DownloadInfoComposite extends WComposite implements IBootParamsExecutor {
	
	/**
	 * Lists the stacked views in tab order: index 0 is active downloads and index 1 is completed
	 * downloads. The mouse adapter from TabLabelUtil receives this list.
	 */
	private List<Composite> composites = new ArrayList<Composite>();
	private TabLabel tab1;//正在下载的Tab标签
	private TabLabel tab2;//下载完成的Tab标签
	
	public DownloadInfoComposite(Composite parent, int style) {
		super(parent, style);
		setLayout(LayOutUtil.createNonMarginGridLayout());
		createMainArea();
	}

	private void createMainArea() {
		
		Composite tabComp = new Composite(this, SWT.NONE);
		GridLayout gridLayout = LayOutUtil.createTabcomGridLayout(3, false);
		gridLayout.marginRight = 20;
		tabComp.setLayout(gridLayout);
		tabComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		tab1 = new TabLabel(tabComp,SWT.CENTER);
		tab1.setText("正在下载");
		// The value 0 matches the position of DownloadSoftwareComposite in composites, and tab2's
		// 1 matches DownloadCompletedComposite.
		tab1.setData(new Integer(0));
		GridData gridData1 = new GridData();
		gridData1.heightHint = 25;
		gridData1.widthHint = 105;
		// The first tab starts selected, matching topControl, which is set to composites.get(0)
		// further down.
		tab1.setSelected();
		tab1.setLayoutData(gridData1);
		
		tab2 = new TabLabel(tabComp,SWT.CENTER);
		tab2.setText("已下载");
		tab2.setBackground(SkinManager.getInstance().getCurrentColor("tabUnselected"));
		tab2.setData(new Integer(1));
		GridData gridData2 = new GridData();
		gridData2.heightHint = 25;
		gridData2.widthHint = 105;
		tab2.setLayoutData(gridData2);
		
		Link link2 = new Link(tabComp, SWT.NONE);
		link2.setBackground(ColorUtil.getBackgroundColor());
		link2.setForeground(SkinManager.getInstance().getCurrentColor("link"));
		link2.setText("<a>清空</a>");
		GridData rightGridData2 = new GridData(GridData.HORIZONTAL_ALIGN_END);
		rightGridData2.grabExcessHorizontalSpace = true;
		link2.setLayoutData(rightGridData2);
		
		// Pairs the two labels with each other.
		TabLabelUtil.setOppositeLabels(tab1,tab2);
		
		// The layout is created before the link listener so that the listener can read topControl
		// at click time; topControl decides which list is cleared.
		StackLayout layout = new StackLayout();
		link2.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if(layout.topControl instanceof DownloadSoftwareComposite){
					//清空所有正在下载的任务.
					if(TaskManager.getInstance().isEmpty())
						return;
					if(DialogManager.getInstance().openConfirm("确定要清空所有下载任务？")) {
						DownloadManager.getInstance().cancelAll();
					}
				}else if(layout.topControl instanceof DownloadCompletedComposite){
					//清空已经下载的任务.
					DownLoadTaskHelper.DownLoadTaskContext completeContext = DownLoadTaskHelper.getInstance().getCompleteContext();
					List<DownloadTask> tasks = completeContext.getTasks();
					if(CollectionUtil.isEmpty(tasks))
						return;
					DownLoadTaskUtil.clearAll(tasks);
				}
			}
		});
		
		GridData gData = new GridData(GridData.FILL_BOTH);
		gData.heightHint = 555;
		Composite container = new Composite(this, SWT.NONE);
		container.setLayoutData(gData);
		container.setLayout(layout);
		composites.add(new DownloadSoftwareComposite(container,SWT.NONE));
		composites.add(new DownloadCompletedComposite(container,SWT.NONE));
		// Active downloads are shown first.
		layout.topControl = composites.get(0);
		MouseAdapter mouseAdapter = TabLabelUtil.getMouseAdapter(composites, container, layout);
		tab1.addMouseListener(mouseAdapter);
		tab2.addMouseListener(mouseAdapter);
	}

	@Override
	public boolean executeBootParams(BootParam bootParam) {
		// "downloading" selects tab1 and "downloaded" selects tab2. Any other name, or a null one,
		// returns false, so the parameter is reported as not handled.
		String tabName = PageName.getTabName(bootParam);
		if(tabName != null) {
			if(tabName.equals("downloading")) {
				// The synthetic MouseUp reaches the same mouse adapter as a click, so the stack
				// switches exactly as it would for the user.
				tab1.notifyListeners(SWT.MouseUp, new Event());
				return true;
			}else if(tabName.equals("downloaded")) {
				tab2.notifyListeners(SWT.MouseUp, new Event());
				return true;
			}else {
				return false;
			}
		}
		return false;
	}

}
