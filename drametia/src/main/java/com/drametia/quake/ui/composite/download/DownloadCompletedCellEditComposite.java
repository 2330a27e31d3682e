/*
 * Builds the action strip for one finished download: four links in a single row of a four-column
 * grid with no margins. createMainPart creates the links in this order: open file, open folder,
 * re-download and delete. Each link gets the row background colour and a mouse-up listener that
 * passes the stored task to DownLoadTaskUtil.
 */
package com.drametia.quake.ui.composite.download;

import com.drametia.quake.download.DownloadTask;
import com.drametia.quake.download.composite.DownLoadTaskUtil;
import com.drametia.quake.ui.composite.dialog.common.DialogManager;
import com.drametia.quake.ui.composite.util.SystemConfigDealer;
import com.drametia.quake.ui.frames.ColorLink;
import com.drametia.quake.ui.skin.util.SkinManager;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.FileUtil;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * 下载完成的行的操作栏目  包括 打开文件 打开文件所在目录 重新下载 删除
 *
 */
public class DownloadCompletedCellEditComposite extends Composite {

	private ColorLink openFolderBtn;
	
	private ColorLink openFileBtn;
	
	private ColorLink deleteBtn;
	
	private ColorLink reDownloadBtn;
	
	private DownloadTask downloadTask;
	
	/**
	 * The task must be stored before createMainPart runs, because the file check and every
	 * listener read it. Zero margins let the strip sit flush inside a grid cell.
	 */
	public DownloadCompletedCellEditComposite(DownloadTask downloadTask,Color color, Composite parent,int style) {
		super(parent,style);
		GridLayout gl = new GridLayout(4, false);
		gl.marginHeight = 0;
		gl.marginWidth = 0;
		setLayout(gl);
		this.downloadTask=downloadTask;
		createMainPart(color);
		setBackground(color);
	}

	private void createMainPart(Color color) {
		// The download file is resolved here only to decide, from its name, whether the open-file
		// link is offered. getName is called on it directly, so it must not be null.
		File f = DownLoadTaskUtil.getDownLoadFile(downloadTask);
		openFileBtn = new ColorLink(this, SWT.NONE);
		GridData gd = new GridData(SWT.END, SWT.CENTER, true, true);
		// The fixed width of 50 gives the first column a constant size, whether the link is shown
		// or hidden.
		gd.widthHint = 50;
		openFileBtn.setLayoutData(gd);
		openFileBtn.setBackground(color);
		// The text starts empty, so a link that ends up hidden carries no label.
		openFileBtn.setText("");
		// The link is hidden rather than disposed. In a GridLayout an invisible control still
		// keeps its cell, so the other three links stay in the same columns on every row.
		if(FileUtil.isCanOpenFile(f.getName())) {
			openFileBtn.setText("打开文件");
			openFileBtn.addMouseListener(buildOpenFileSelection());
		}else {
			//如果是不能打开的文件这隐藏此超链接
			openFileBtn.setVisible(false);
		}

		openFolderBtn = new ColorLink(this, SWT.NONE);
		openFolderBtn.setText("打开所在目录");
		openFolderBtn.setLayoutData(new GridData(SWT.END,SWT.CENTER, true, true));
		openFolderBtn.setBackground(color);
		// Only the folder link is given the skin's "link" foreground colour here.
		openFolderBtn.setForeground(SkinManager.getInstance().getCurrentColor("link"));
		openFolderBtn.addMouseListener(buildOpenFolderSelection());
		
		reDownloadBtn = new ColorLink(this, SWT.NONE);
		reDownloadBtn.setText("重新下载");
		reDownloadBtn.setLayoutData(new GridData(SWT.END,SWT.CENTER, true, true));
		reDownloadBtn.setBackground(color);
		reDownloadBtn.addMouseListener(buildReDownloadSelection());
		
		deleteBtn = new ColorLink(this, SWT.NONE);
		deleteBtn.setText("删除");
		deleteBtn.setLayoutData(new GridData(SWT.END,SWT.CENTER, true, true));
		deleteBtn.setBackground(color);
		deleteBtn.addMouseListener(buildDeleteSelection());
	}
	
	/**
	 * 打开文件
	 * @return
	 */
	private MouseAdapter buildOpenFileSelection() {
		return new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				DownLoadTaskUtil.openFile(downloadTask);
			}
		};
	}
	
	/**
	 * 打开所在文件夹事件
	 * @return
	 */
	private MouseAdapter buildOpenFolderSelection() {
		return new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				// With no task, the link falls back to the configured "PATH" directory and creates
				// it first, so the open call always gets an existing folder.
				if(downloadTask == null) {
					String defaultDownLoadPath = SystemConfigDealer.getInstance().getProperty("PATH");
					File file = new File(defaultDownLoadPath);
					if(!file.exists()) {
						file.mkdirs();
					}
					FileUtil.openFile(defaultDownLoadPath);
				}else {
					DownLoadTaskUtil.openFolder(downloadTask);
				}
			}
		};
	}
	
	/**
	 * 重新下载的事件
	 * @return
	 */
	private MouseAdapter buildReDownloadSelection() {
		return new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				// Re-download runs only after the user confirms. The single task is wrapped in a
				// one-element list because reStart takes a list.
				if(DialogManager.getInstance().openConfirm("确定要重新下载这个任务吗？")) {
					DownLoadTaskUtil.reStart(CollectionUtil.createList(downloadTask));
				}
			}
		};
	}
	
	/**
	 * 删除事件
	 * @return
	 */
	private MouseAdapter buildDeleteSelection() {
		return new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				// Delete asks for no confirmation here. The task goes through the same list-based
				// delete that the grid's Delete key uses.
				DownLoadTaskUtil.delete(CollectionUtil.createList(downloadTask));
			}
		};
	}
	
	/**
	 * Passes the row colour on to the links so that recolouring the row reaches the strip. The
	 * null checks let this run before createMainPart has assigned the links.
	 */
	@Override
	public void setBackground(Color color) {
		if(openFolderBtn != null) {
			openFolderBtn.setBackground(color);
		}
		if(reDownloadBtn != null) {
			reDownloadBtn.setBackground(color);
		}
		if(deleteBtn != null) {
			deleteBtn.setBackground(color);
		}
		
		super.setBackground(color);
	}
}
