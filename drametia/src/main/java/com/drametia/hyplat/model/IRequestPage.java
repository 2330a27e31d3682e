/*
 * Read-only paging request: how many items fit on a page and which page is wanted.
 */
package com.drametia.hyplat.model;

public abstract interface IRequestPage {
	public abstract int getPageSize();

	public abstract int getCurrentPage();
}
