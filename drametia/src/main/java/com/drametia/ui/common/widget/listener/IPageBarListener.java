/*
 * Callback handed a page number that returns a boolean to its caller.
 */
package com.drametia.ui.common.widget.listener;

public interface IPageBarListener
{
	public boolean queryByPageNo(int pageNo);
}
