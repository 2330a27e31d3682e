/*
 * One class entry of the XML configuration, filled by XStream through reflection: the target type
 * and alias come from attributes, and omittedFields holds a comma-separated list of field names.
 */
package com.drametia.basic.config.xml;

import java.util.List;

public class Parser {
	private Class<?> type;
	private String alias;
	private List<ParsedField> fields;
	private String omittedFields;

	public Class<?> getType() {
		return type;
	}

	public String getAlias() {
		return alias;
	}

	public List<ParsedField> getFields() {
		return fields;
	}

	public String getOmittedFields() {
		return omittedFields;
	}

}
