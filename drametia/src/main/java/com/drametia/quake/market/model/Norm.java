/*
 * Marks Norm as an XML root element; it adds nothing to CustomResource.
 */
package com.drametia.quake.market.model;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * 规约
 */
@XmlRootElement
public class Norm extends CustomResource {

	private static final long serialVersionUID = 4244229497410407828L;

}
