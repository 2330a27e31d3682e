/*
 * Mutable, serializable holder of a requested page size and current page. Both values stay at zero
 * when the no-argument or boolean constructor is used.
 */
package com.drametia.hyplat.model.impl;

import com.drametia.hyplat.model.IRequestPage;

import java.io.Serializable;

public class RequestPage implements IRequestPage, Serializable {
	private static final long serialVersionUID = 2310054630116509764L;
	private int _pageSize;
	private int _currentPage;

	public RequestPage() {
	}

	/**
	 * The flag is ignored, so this constructor behaves exactly like the no-argument one.
	 */
	public RequestPage(boolean initData) {
		this();
	}

	/**
	 * Note the argument order: page size comes first, then the page number.
	 */
	public RequestPage(int pageSize, int currentPage) {
		this._currentPage = currentPage;
		this._pageSize = pageSize;
	}

	@Override
	public int getPageSize() {
		return this._pageSize;
	}

	public void setCurrentPage(int currentPage) {
		this._currentPage = currentPage;
	}

	public void setPageSize(int pageSize) {
		this._pageSize = pageSize;
	}

	@Override
	public int getCurrentPage() {
		return this._currentPage;
	}

}
