/*
 * Receives QuickSearchBar's trimmed keyword on Enter or button click; never the hint.
 */
package com.drametia.ui.common.widget.listener;

public interface IQuickSearchBarModifyListener
{
	public void modify(String searchText);
}
