/*
 * Cell editor for a software grid row with two links: one downloads the row's Software after a
 * rights check, the other opens its version history dialog. The download path asks
 * DownloadAuthUtil first and shows an information dialog when refused. Otherwise it queues a task
 * built by DownloadTaskFactory with the DownloadManager.
 */
package com.drametia.quake.ui.composite;

import com.drametia.quake.download.DownloadManager;
import com.drametia.quake.download.DownloadTask;
import com.drametia.quake.download.DownloadTaskFactory;
import com.drametia.quake.market.model.Software;
import com.drametia.quake.market.model.search.DownloadAuthResultWrapper;
import com.drametia.quake.ui.composite.dialog.common.DialogManager;
import com.drametia.quake.ui.frames.ColorLink;
import com.drametia.quake.util.DownloadAuthUtil;
import com.drametia.quake.util.StringUtil;
import com.drametia.ui.common.dialog.CommonDialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class SoftwareGridCellEditComposite extends Composite {

	private ColorLink downloadLink, historyLink;
	private Software software;

	public SoftwareGridCellEditComposite(Composite parent, Color backgroud, int style,
			Software software) {
		super(parent, style);
		GridLayout gl = new GridLayout(2, false);
		gl.marginHeight = 0;
		gl.marginWidth = 0;
		this.software = software;
		this.setLayout(gl);
		// INHERIT_FORCE makes both links take this composite's background, so the links set no
		// colour of their own and setBackground needs no override.
		this.setBackgroundMode(SWT.INHERIT_FORCE);
		this.setBackground(backgroud);
		createMainPart(backgroud);
	}

	private void createMainPart(Color backgroud) {
		downloadLink = new ColorLink(this, SWT.NONE);
		downloadLink.setText("下载");
		// The download link is aligned to the end of its cell and the history link to the
		// beginning, and both cells grab space, so the two links meet near the middle of the cell.
		downloadLink.setLayoutData(new GridData(SWT.END,
				SWT.CENTER, true, true));
		downloadLink.addMouseListener(buildDownloadSelection());

		historyLink = new ColorLink(this, SWT.NONE);
		historyLink.setText("历史版本");
		historyLink.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true,
				true));
		historyLink.addMouseListener(buildReadHistorySelection());
	}

	private MouseAdapter buildDownloadSelection() {

		return new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				DownloadAuthResultWrapper authResult = DownloadAuthUtil
						.checkSoftwareAuth(software);
				if (!authResult.isPassed()) {
					// A refusal that comes without a message gets a default text, so the dialog is
					// never blank.
					if (StringUtil.isStringEmptyOrNull(authResult.getMessage())) {
						authResult.setMessage("您没有下载所选软件的权限");
					}
					DialogManager.getInstance().openInfomation(authResult.getMessage());
					return;
				}
				DownloadTask task = DownloadTaskFactory.createDownloadTask(software);
				// A null task means the factory could not build one, and the click then does
				// nothing.
				if (task != null) {
					DownloadManager.getInstance().add(task, true);
				}
			}
		};
	}

	private MouseAdapter buildReadHistorySelection() {

		return new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				// A new history dialog is opened on each click, parented to this cell's shell.
				CommonDialog dialog = new SoftwareHistoryDialog(SoftwareGridCellEditComposite.this.getShell(), software, null);
				dialog.open();
			}
		};
	}

	public ColorLink getDownloadLink() {
		return downloadLink;
	}

	public void setDownloadLink(ColorLink downloadLink) {
		this.downloadLink = downloadLink;
	}

	public ColorLink getHistoryLink() {
		return historyLink;
	}

	public void setHistoryLink(ColorLink historyLink) {
		this.historyLink = historyLink;
	}

}
