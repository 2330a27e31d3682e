/*
 * Receives the OperateType that OperateBar reads after a radio-button selection.
 */
package com.drametia.ui.common.widget.listener;

public interface IOperateBarModifyListener
{
	public void modify(OperateType operateType);
}
