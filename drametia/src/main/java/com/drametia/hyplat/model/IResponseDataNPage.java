/*
 * Pairs a result payload of any type with the paging details that describe it.
 */
package com.drametia.hyplat.model;

public abstract interface IResponseDataNPage {
	public abstract Object getData();

	public abstract IResponsePage getResponsePage();
}
