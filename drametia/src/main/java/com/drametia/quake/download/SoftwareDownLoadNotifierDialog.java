/*
 * Notifier dialog for finished software downloads. It replaces the parent's button bar with an
 * icon and an install link, and cancels the parent's fade-out.
 */
package com.drametia.quake.download;

import com.drametia.basic.resource.manager.ResourceManager;
import com.drametia.ui.common.layout.LayOutUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

/**
 * 通知 软件下载完成
 *
 */
public class SoftwareDownLoadNotifierDialog extends DownLoadNotifierDialog {

	public SoftwareDownLoadNotifierDialog(IDownLoadNotifierEvent downLoadNotifierEvent,DownloadTask task){
		super(downLoadNotifierEvent,task);
	}
	@Override
	protected void createButtonBar(Composite inner) {
		// The container spans three grid columns and aligns to the end, holding the icon and link
		// side by side in its own two columns.
		Composite cmpContainer = new Composite(inner, SWT.MULTI);
		cmpContainer.setLayoutData(new GridData(SWT.END, SWT.FILL, true, false, 3, 1));
		GridLayout layout = LayOutUtil.createNonMarginGridLayout();
		layout.numColumns = 2;
		cmpContainer.setLayout(layout);
		//软件压缩文件图标提示
		Label lblImageFile = new Label(cmpContainer, SWT.NONE);	
		lblImageFile.setImage(ResourceManager.getImage(ResourceManager.class,"新建.png"));
		lblImageFile.setLayoutData(new GridData(SWT.END,SWT.CENTER,false,false));
		//显示附加文字
		Link linkOpenFile = new Link(cmpContainer, SWT.NONE);
		linkOpenFile.setText("<a>立刻安装</a>");
		linkOpenFile.setLayoutData(new GridData(SWT.CENTER,SWT.CENTER,true,true));
		linkOpenFile.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// task and downLoadNotifierEvent come from the parent dialog, so the click opens
				// the downloaded file through the event handler passed to the constructor.
				downLoadNotifierEvent.openFile(task);
			}
		});
	}
	@Override
	protected void fadeOut(Shell mShell){
	}
}
