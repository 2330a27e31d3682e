/*
 * Callback contract told when a VariableContentAdapter's variable popup opens and when it closes.
 */
package com.drametia.ui.common.grid.labelprovider;

public interface IVariableContentProposalListener {
	//当变量面板显示时
	void proposalPopupOpened(VariableContentAdapter adapter);
	//当变量面板关闭时
	void proposalPopupClosed(VariableContentAdapter adapter);
}
