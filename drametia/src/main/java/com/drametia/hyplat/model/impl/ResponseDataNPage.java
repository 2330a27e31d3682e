/*
 * Serializable container that returns a payload together with its response page. Both fields start
 * null and are set independently through their setters.
 */
package com.drametia.hyplat.model.impl;

import com.drametia.hyplat.model.IResponseDataNPage;
import com.drametia.hyplat.model.IResponsePage;

import java.io.Serializable;

public class ResponseDataNPage implements IResponseDataNPage, Serializable {

	private static final long serialVersionUID = 2408951270988506794L;

	private Object _data;

	/**
	 * Serialized along with this object, so a non-null page must itself be Serializable or writing
	 * this object throws NotSerializableException.
	 */
	private IResponsePage _page;

	@Override
	public Object getData() {
		return this._data;
	}

	public void setData(Object data) {
		this._data = data;
	}

	public void setResponsePage(IResponsePage page) {
		this._page = page;
	}

	@Override
	public IResponsePage getResponsePage() {
		return this._page;
	}
}
