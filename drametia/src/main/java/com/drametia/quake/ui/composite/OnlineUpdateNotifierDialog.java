/*
 * Replaces the notifier dialog's button bar with an icon and a 立刻更新 link. Clicking the link calls
 * MainFrame.showFrame with ResourceTypeEnum.SOFTWARE_ALL.
 */
package com.drametia.quake.ui.composite;

import com.drametia.basic.resource.manager.ResourceManager;
import com.drametia.quake.ui.composite.ctrl.ResourceTypeEnum;
import com.drametia.quake.ui.main.MainFrame;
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

public class OnlineUpdateNotifierDialog extends NotifierDialog{


	@Override
	protected void createButtonBar(Composite inner) {
		Composite cmpContainer = new Composite(inner, SWT.MULTI);
		// The container spans three columns of the inner grid, grabs spare width and is
		// right-aligned.
		cmpContainer.setLayoutData(new GridData(SWT.END, SWT.FILL, true, false, 3, 1));
		// A grid with no margins and two columns puts the icon and the link side by side.
		GridLayout layout = LayOutUtil.createNonMarginGridLayout();
		layout.numColumns = 2;
		cmpContainer.setLayout(layout);
		Label lblImageFile = new Label(cmpContainer, SWT.NONE);
		lblImageFile.setImage(ResourceManager.getImage(ResourceManager.class, "新建.png"));
		lblImageFile.setLayoutData(new GridData(SWT.END, SWT.CENTER,false,false));
		Link linkOpenFile = new Link(cmpContainer, SWT.NONE);
		// In an SWT Link only the text between the <a> tags is clickable, and clicking it fires
		// the selection listener.
		linkOpenFile.setText("<a>立刻更新</a>");
		linkOpenFile.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				MainFrame.showFrame(ResourceTypeEnum.SOFTWARE_ALL);
			}
		});
	}
	
	
}
