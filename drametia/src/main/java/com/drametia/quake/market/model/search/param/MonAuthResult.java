/*
 * Declares three outcomes: PASS, REJECT, and PART for partial pass.
 */
package com.drametia.quake.market.model.search.param;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement 
public enum MonAuthResult {
	//通过
	PASS,
	//拒绝
	REJECT,
	//部分通过
	PART
}
