/*
 * Paging details sent back with a result, adding first, last, previous, next and total values to
 * the page size and current page of the request.
 */
package com.drametia.hyplat.model;

public abstract interface IResponsePage extends IRequestPage {
	public abstract int getFirstPage();

	public abstract int getLastPage();

	public abstract boolean hasPreviousPage();

	public abstract boolean hasNextPage();

	public abstract int getPreviousPage();

	public abstract int getNextPage();

	public abstract int getTotalPage();

	public abstract int getTotalCount();

	/**
	 * The only setter in this contract, so the total count can be filled in after the page object
	 * has been created.
	 */
	public abstract void setTotalCount(int totalCount);

	public abstract boolean isFirstPage();

	public abstract boolean isLastPage();
}
