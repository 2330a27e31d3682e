/*
 * Component is an XML root element and adds nothing to CustomResource.
 */
package com.drametia.quake.market.model;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class Component extends CustomResource {

	private static final long serialVersionUID = -698534737739648439L;

}
