/*
 * Declares refresh hooks; notifyUpdateUI comes with and without variadic parameters.
 */
package com.drametia.ui.common.widget.inf;

public interface IUpdateUINotify
{
	public void updateUIByNotify();
	
	public void notifyUpdateUI();
	
	public void notifyUpdateUI(Object... params);
	
	public void refreshAll();
}
