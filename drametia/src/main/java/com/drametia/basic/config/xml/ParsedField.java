/*
 * One field rule of a Parser entry, filled by XStream from the name, alias and attributed
 * attributes that XMLConfiguration reads; it has no setters.
 */
package com.drametia.basic.config.xml;

public class ParsedField {
	private String name;
	private String alias;
	private boolean attributed;

	public String getName() {
		return name;
	}

	public String getAlias() {
		return alias;
	}

	public boolean isAttributed() {
		return attributed;
	}

}
