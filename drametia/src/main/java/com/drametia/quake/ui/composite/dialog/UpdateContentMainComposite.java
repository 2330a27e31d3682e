/*
 * Shows a web page of update notes for one software item and offers an upgrade button and a launch
 * button. The page URL is built from LoginUtil's base URL, the software version and its GUID.
 * Upgrade looks up the matching SoftwareUpdate in OnlineUpdateManager, compares it with the
 * installed registry version, then either reports that it is current or starts the download;
 * launch opens the given file. Both buttons close the shell afterwards.
 */
package com.drametia.quake.ui.composite.dialog;

import com.drametia.basic.resource.manager.ResourceManager;
import com.drametia.quake.bs.update.OnlineUpdateManager;
import com.drametia.quake.bs.update.OnlineUpdateUtil;
import com.drametia.quake.login.util.LoginUtil;
import com.drametia.quake.market.model.Software;
import com.drametia.quake.market.model.SoftwareUpdate;
import com.drametia.quake.registry.RegistryUtil;
import com.drametia.quake.registry.SoftwareRegistryItem;
import com.drametia.quake.ui.composite.dialog.common.DialogManager;
import com.drametia.quake.ui.frames.CommonButton;
import com.drametia.quake.ui.skin.observer.SkinComposite;
import com.drametia.support.tools.FileUtil;
import com.drametia.ui.common.layout.LayOutUtil;

import java.io.File;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class UpdateContentMainComposite extends SkinComposite {

	private File file;
	private Software software;
	
	/**
	 * Holds the matching update found by the upgrade handler; null means no match has been found.
	 */
	private SoftwareUpdate update = null;

	public UpdateContentMainComposite(Composite parent, int style,Software software, File file) {
		super(parent, style);
		setLayout(LayOutUtil.createNonMarginGridLayout());
		setBackground(ResourceManager.getColor(255, 255, 255));
		this.file = file;
		this.software = software;
		createMain();
	}

	private void createMain() {
		createButtonArea(this);
	}

	private void createButtonArea(Composite parent) {
		// The browser fills the remaining space above the button row, so the setSize call only
		// sets a starting size before layout.
		Browser browser = new Browser(this, SWT.RESIZE);
		browser.setLayout(LayOutUtil.createNonMarginGridLayout());
		browser.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true));
		browser.setSize(502, 400);
		// For example, version 2.1 and GUID abc produce base + "productLSBBNews/2.1/abc".
		browser.setUrl(LoginUtil.getDrametiaUrl() + "productLSBBNews/"+software.getVersion()+"/"+software.getGuid());
		
		Composite cancelAndSave = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.marginLeft = 180;
		gridLayout.marginBottom = 8;
		cancelAndSave.setLayout(gridLayout);

		CLabel save = new CommonButton(cancelAndSave, SWT.NONE);
		save.setText("升级");
		save.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				updateSoft();
				// The shell closes after the upgrade attempt whether it downloaded, reported up to
				// date or showed an error.
				getShell().close();
			}

			private void updateSoft() {
				// Updates are matched by GUID, and the loop stops at the first match.
				List<SoftwareUpdate> availableUpdates = OnlineUpdateManager.getInstance().getAvailableUpdates();
				for(SoftwareUpdate softwareUpdate : availableUpdates){
					if(softwareUpdate.getGuid().equals(software.getGuid())){
						update = softwareUpdate;
						break;
					}
				}
				if(update != null){
					SoftwareRegistryItem item = RegistryUtil.getRegistryItem(update.getGuid());
					// The download starts when no registry item exists or its version differs from
					// the update's ignoring case; equal versions only show a message.
					if(item != null ){ // 已安装版本与更新版本相同时提示已是最新版本
						if(item.getVersion().equalsIgnoreCase(update.getVersion())){
							DialogManager.getInstance().openInfomation("当前已是最新版本");
						}else{
							OnlineUpdateUtil.downloadUpdatePackages(update);
						}
					}else{
						OnlineUpdateUtil.downloadUpdatePackages(update);
					}
				}else{
					MessageDialog.openError(getShell(), "错误提示", "无法获取软件更新信息,更新失败");
				}
			}

		});

		CLabel cancel = new CommonButton(cancelAndSave, SWT.NONE);
		cancel.setText("启动");
		cancel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				// Opening is attempted only when the file is non-null and exists; either way the
				// shell then closes.
				if (file != null && file.exists()) {
					FileUtil.openFile(file);
				} else {
					MessageDialog.openError(getShell(), "错误提示", "找不到启动文件");
				}
				getShell().close();
			}

		});
	}
}
