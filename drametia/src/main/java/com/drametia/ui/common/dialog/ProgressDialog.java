package com.drametia.ui.common.dialog;

import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * 带标题的进度对话框。
 * run(fork, cancelable, runnable) shows the task name and the sub task that the runnable reports
 * through its monitor; the labels messageLabel, imageLabel and subTaskLabel are those of
 * ProgressMonitorDialog, so a subclass can colour them after createDialogArea.
 */
public class ProgressDialog extends ProgressMonitorDialog {

	/** 窗口标题 */
	private String title;

	public ProgressDialog(Shell parent, String title) {
		super(parent);
		this.title = title;
	}

	@Override
	protected void configureShell(Shell shell) {
		// ProgressMonitorDialog sets its own title first; ours replaces it.
		super.configureShell(shell);
		if (title != null) {
			shell.setText(title);
		}
	}
}
