/*
 * Extends JFace's ContentProposalAdapter only to add a listener hook.
 * addVariableContentProposalListener wraps an IVariableContentProposalListener in an
 * IContentProposalListener2, so callers learn when the proposal popup opens and closes. The
 * constructor passes its arguments straight to the base adapter.
 */
package com.drametia.ui.common.grid.labelprovider;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.fieldassist.IContentProposalListener2;
import org.eclipse.jface.fieldassist.IContentProposalProvider;
import org.eclipse.jface.fieldassist.IControlContentAdapter;
import org.eclipse.swt.widgets.Control;

/**
 * 变量输入提示：在输入控件上弹出变量面板，面板打开、关闭时通知IVariableContentProposalListener
 */
public class VariableContentAdapter extends ContentProposalAdapter {

	public VariableContentAdapter(Control control, IControlContentAdapter controlContentAdapter,
			IContentProposalProvider proposalProvider, KeyStroke keyStroke, char[] autoActivationCharacters) {
		super(control, controlContentAdapter, proposalProvider, keyStroke, autoActivationCharacters);
	}

	/**
	 * 添加变量面板打开/关闭的监听
	 * 
	 * @param listener
	 */
	public void addVariableContentProposalListener(final IVariableContentProposalListener listener) {
		addContentProposalListener(new IContentProposalListener2() {
			@Override
			public void proposalPopupOpened(ContentProposalAdapter adapter) {
				// The wrapper hands over this adapter as a VariableContentAdapter, not the adapter
				// argument. Each call adds a new wrapper, so a listener added twice is notified
				// twice.
				listener.proposalPopupOpened(VariableContentAdapter.this);
			}

			@Override
			public void proposalPopupClosed(ContentProposalAdapter adapter) {
				listener.proposalPopupClosed(VariableContentAdapter.this);
			}
		});
	}
}
