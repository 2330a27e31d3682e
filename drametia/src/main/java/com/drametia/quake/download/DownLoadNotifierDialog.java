/*
 * Notification pop-up for a finished download. Its button bar offers two icon links, one that
 * opens the downloaded file and one that opens its folder. Each link hands the stored task to the
 * event handler supplied at construction.
 */
package com.drametia.quake.download;

import com.drametia.basic.resource.manager.ResourceManager;
import com.drametia.ui.common.layout.LayOutUtil;
import com.drametia.ui.common.notifier.NotifierDialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

public class DownLoadNotifierDialog extends NotifierDialog{
	IDownLoadNotifierEvent downLoadNotifierEvent;
	DownloadTask task;
	
	public DownLoadNotifierDialog(IDownLoadNotifierEvent downLoadNotifierEvent,DownloadTask task) {
		this.downLoadNotifierEvent=downLoadNotifierEvent;
		this.task = task;
	}
	
	@Override
	protected void createButtonBar(Composite inner) {
		Composite cmpContainer=new Composite(inner, SWT.MULTI);
		
		// The container aligns to the end and spans three columns of the parent grid; its own four
		// columns hold icon, link, icon, link in that order.
		cmpContainer.setLayoutData(new GridData(SWT.END, SWT.FILL, true, false,3,1));
		
		GridLayout layout=LayOutUtil.createNonMarginGridLayout();
		layout.numColumns=4;
		cmpContainer.setLayout(layout);
		
		final Label lblImageFile = new Label(cmpContainer, SWT.NONE);
		lblImageFile.setImage(ResourceManager.getImage(ResourceManager.class, "新建.png"));
		lblImageFile.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
		final Link linkOpenFile = new Link(cmpContainer, SWT.NONE);
		linkOpenFile.setText("<a>打开文件</a>");
		linkOpenFile.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The link only passes along the task captured when the dialog was built; the
				// handler decides how to open it.
				downLoadNotifierEvent.openFile(task);
			}
		});
		
		final Label lblImageFolder = new Label(cmpContainer, SWT.NONE);
		lblImageFolder.setImage(ResourceManager.getImage(ResourceManager.class, "打开文件.png"));
		lblImageFolder.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
		final Link linkOpenFolder = new Link(cmpContainer, SWT.NONE);
		linkOpenFolder.setText("<a>打开文件夹</a>");
		linkOpenFolder.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				downLoadNotifierEvent.openFolder(task);
			}
		});
		
	}
}
