/*
 * Stacks a software history list and a history detail view inside the history dialog and switches
 * between them with a StackLayout. setStackLayout must be called before updateContainer. The
 * children are expected in order: the list tagged "historyComposite" first, the detail tagged
 * "historyDetailComposite" second.
 */
package com.drametia.quake.ui.composite;

import com.drametia.quake.market.model.SoftwareHistory;
import com.drametia.quake.theme.composite.TComposite;

import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * 软件历史版本对话框容器
 */
public class SoftwareHistoryContainer extends TComposite {

	private SoftwareHistoryDialog dialog;

	private StackLayout stackLayout;

	public SoftwareHistoryContainer(Composite parent, int style, SoftwareHistoryDialog dialog) {
		super(parent, style);
		this.dialog = dialog;
		this.setLayoutData(new GridData(GridData.FILL_BOTH));
	}

	public SoftwareHistoryDialog getDialog() {
		return dialog;
	}

	/**
	 * A null entry brings the list to the top. A non-null entry is first handed to the dialog and
	 * then the detail view is brought to the top. layout() then shows whichever control is on top.
	 */
	public void updateContainer(SoftwareHistory sh) {
		Control[] controls = this.getChildren();
		if (sh == null) {
			if (controls[0].getData() == "historyComposite") {
				this.stackLayout.topControl = controls[0];
			}
		} else {
			if (controls[1].getData() == "historyDetailComposite") {
				// 更新container
				dialog.setSoftwareHistory(sh);
				this.stackLayout.topControl = controls[1];

			}
		}
		this.layout();
	}

	public StackLayout getStackLayout() {
		return stackLayout;
	}

	public void setStackLayout(StackLayout stackLayout) {
		this.stackLayout = stackLayout;
		this.setLayout(stackLayout);
	}

}
