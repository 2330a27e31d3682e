/*
 * Reads convention XML files that describe per-class XStream settings into a list of Parser
 * entries, then replays those settings onto another XStream. readFromFile or readFromStream must
 * run at least once before applyTo, because the list is only created there. Each read appends, so
 * several files merge in the order they are read.
 */
package com.drametia.basic.config.xml;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.core.util.CompositeClassLoader;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：XML约定配置文件对应的配置类
 *
 *
 */
public class XMLConfiguration {

	private List<Parser> parserList;

	/**
	 * 从类加载器资源读取配置文件
	 */
	public void readFromFile(String fileName, ClassLoader loader) {
		// getResourceAsStream returns null when the resource is missing; the finally block closes
		// the stream only when one was opened.
		InputStream inputStream = loader.getResourceAsStream(fileName);
		try {
			readFromStream(inputStream, loader);
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					// ignore close failure
				}
			}
		}
	}

	/**
	 * 从输入流读取配置文件
	 */
	public void readFromStream(InputStream is, ClassLoader loader) {
		// A separate XStream, limited to Parser and ParsedField, parses the convention file
		// itself, apart from the XStream being configured.
		XStream configxs = new XStream();
		CompositeClassLoader classLoader = new CompositeClassLoader();
		classLoader.add(loader);
		configxs.setClassLoader(classLoader);
		configxs.allowTypes(new Class[] { Parser.class, ParsedField.class });

		// The root config element maps to a List, and each parser and parsedField child becomes an
		// entry whose listed fields are read from attributes.
		configxs.alias("config", List.class);
		configxs.alias("parser", Parser.class);
		configxs.alias("parsedField", ParsedField.class);
		useAttributeFor(configxs, Parser.class, "type", "alias");
		useAttributeFor(configxs, ParsedField.class, "name", "alias", "attributed");

		if (parserList == null)
			parserList = new ArrayList<Parser>();

		@SuppressWarnings("unchecked")
		List<Parser> extendParserList = (List<Parser>) configxs.fromXML(is);
		// A null or empty result adds nothing and leaves earlier entries intact.
		if (extendParserList != null && !extendParserList.isEmpty())
			parserList.addAll(extendParserList);
	}

	private void useAttributeFor(XStream xs, Class<?> type, String... properties) {
		for (String property : properties) {
			xs.useAttributeFor(type, property);
		}
	}

	public void applyTo(XStream xs) {
		for (Parser parser : parserList) {
			// Entries with no type are skipped; blank aliases and blank omit lists are ignored.
			if (parser.getType() == null)
				continue;

			if (parser.getAlias() != null && !"".equals(parser.getAlias().trim()))
				xs.alias(parser.getAlias(), parser.getType());

			if (parser.getFields() != null)
				alias(xs, parser);

			if (parser.getOmittedFields() != null && !"".equals(parser.getOmittedFields().trim()))
				omit(xs, parser);
		}
	}

	/**
	 * After the per-class settings, also omits the one field named by mustOmit on every entry's
	 * type; a null or blank name does nothing.
	 */
	public void applyTo(XStream xs, String mustOmit) {
		applyTo(xs);
		if (mustOmit == null || "".equals(mustOmit.trim())) {
			return;
		}
		allOmit(xs, mustOmit);
	}

	private void allOmit(XStream xs, String omit) {
		for (Parser parser : parserList) {
			xs.omitField(parser.getType(), omit);
		}
	}

	private void omit(XStream xs, Parser parser) {
		String omittedFields = parser.getOmittedFields();
		// For example, "id, creator" omits id and creator; surrounding spaces are trimmed.
		String[] omitFields = omittedFields.split(",");
		for (String omitField : omitFields) {
			xs.omitField(parser.getType(), omitField.trim());
		}
	}

	private void alias(XStream xs, Parser parser) {
		for (ParsedField field : parser.getFields()) {
			if (field.getName() == null)
				continue;
			// An attributed field is written as an attribute, renamed when an alias is given.
			// Otherwise an alias only renames the element, and a field with neither is left
			// unchanged.
			if (field.isAttributed()) {
				xs.useAttributeFor(parser.getType(), field.getName());
				if (field.getAlias() != null && !"".equals(field.getAlias().trim()))
					xs.aliasAttribute(parser.getType(), field.getName(), field.getAlias());
			} else if (field.getAlias() != null && !"".equals(field.getAlias().trim())) {
				xs.aliasField(field.getAlias(), parser.getType(), field.getName());
			}
		}
	}

}
