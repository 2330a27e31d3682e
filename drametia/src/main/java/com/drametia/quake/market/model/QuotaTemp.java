/*
 * Binds QuotaTemp, a CustomResource adding no members, to root element QuotaTemp.
 */
package com.drametia.quake.market.model;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * 定额模板;
 */
@XmlRootElement(name = "QuotaTemp")
public class QuotaTemp extends CustomResource {

	private static final long serialVersionUID = 5471305941489453949L;

}
