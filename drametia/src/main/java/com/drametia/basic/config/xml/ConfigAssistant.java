/*
 * Wraps one XStream instance to map Java objects to and from XML configuration files. Callers
 * first configure it fluently with alias, attribute, field and omit calls or with autoMark. They
 * then use readConfig, loadFromString, writeToString or saveToXML, which all go through that same
 * stream. The nested builders hold the assistant and one class and forward to its XStream, so
 * their settings affect every later read or write.
 */
package com.drametia.basic.config.xml;

import com.drametia.support.tools.IOUtil;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.basic.DateConverter;
import com.thoughtworks.xstream.core.util.CompositeClassLoader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.io.xml.PrettyPrintWriter;
import com.thoughtworks.xstream.io.xml.XppDriver;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.security.InvalidParameterException;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class ConfigAssistant {
	/**
	 * Prepended by saveToXML, because XStream's toXML writes no declaration; it names UTF-8 to
	 * match the writer's encoding.
	 */
	private static final String XML_DECLARATION = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";

	private XStream stream;

	private Set<Class<?>> attrableTypes;

	public XStream getStream() {
		return stream;
	}

	public ConfigAssistant() {
		// A PrettyPrintWriter gives indented output.
		stream = new XStream(new XppDriver() {
			public HierarchicalStreamWriter createWriter(Writer out) {
				return new PrettyPrintWriter(out);
			}
		});
		// Dates are written as yyyy-MM-dd; on reading, yyyy/MM/dd is also accepted.
		stream.registerConverter(new DateConverter("yyyy-MM-dd", new String[] { "yyyy/MM/dd" }));
		// XStream 1.4.18+ reads only allowed types: allow the program's own classes.
		stream.allowTypesByWildcard(new String[] { "com.drametia.**" });

		// These are the field types that autoAlias writes as attributes, in addition to
		// primitives; other types, such as collections or nested objects, stay child elements.
		attrableTypes = new HashSet<Class<?>>();
		Class<?>[] klasses = new Class[] { Byte.class, Short.class, Integer.class, Long.class, Float.class, Double.class, Character.class, String.class, Date.class };
		for (Class<?> klass : klasses)
			attrableTypes.add(klass);
	}

	/**
	 * Builds one composite loader from the given classes' loaders and replaces the stream's
	 * loader, so a second call drops the loaders from the first. Passing zero classes is rejected
	 * with InvalidParameterException.
	 */
	public ConfigAssistant addLoaderByClass(Class<?>... klasses) {
		if (klasses.length == 0)
			throw new InvalidParameterException("非法参数，无法设置配置文件类加载器");
		CompositeClassLoader classLoader = new CompositeClassLoader();
		for (Class<?> klass : klasses) {
			classLoader.add(klass.getClassLoader());
		}
		stream.setClassLoader(classLoader);
		return this;
	}

	public ConfigAssistant alias(Class<?> klass, String aliasName) {
		stream.alias(aliasName, klass);
		return this;
	}

	public ConfigAssistant alias(Class<?> klass) {
		// The element name is the class's simple name without the package, for example
		// ProjectDataModel.
		stream.alias(klass.getSimpleName(), klass);
		return this;
	}

	public ConfigAssistant aliasAttr(Class<?> klass, String attributeName, String alias) {
		stream.aliasAttribute(klass, attributeName, alias);
		return this;
	}

	public AttributeBuilder attr(Class<?> klass){
		return new AttributeBuilder(this, klass);
	}

	public IgnoreAttributeBuilder ignoreOn(Class<?> klass) {
		return new IgnoreAttributeBuilder(this, klass);
	}

	public FieldBuilder field(Class<?> klass){
		return new FieldBuilder(this, klass);
	}

	public ConfigAssistant aliasField(Class<?> klass, String fieldName, String alias){
		stream.aliasField(alias, klass, fieldName);
		return this;
	}

	/**
	 * A missing file returns null. Any read or parse failure also returns null after printing its
	 * stack trace, so callers cannot tell the two cases apart.
	 */
	public Object readConfig(String configFile) {
		File file = new File(configFile);
		return readConfig(file);
	}

	public Object readConfig(File f){
		if (!f.exists())
			return null;
		InputStream is = null;
		try {
			is = new FileInputStream(f);
			return stream.fromXML(is);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			IOUtil.close(is);
		}
	}

	/**
	 * The reader is not closed here; the caller owns it and must close it.
	 */
	public Object readConfig(Reader reader) {
		try {
			return stream.fromXML(reader);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public Object readConfig(InputStream is) {
		try {
			return stream.fromXML(is);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Unlike saveToXML, this writes no XML declaration and leaves the writer open.
	 */
	public void writeConfig(Object obj, Writer out) {
		stream.toXML(obj, out);
	}

	public String writeToString(Object obj) {
		return stream.toXML(obj);
	}

	/**
	 * Returns null after printing the stack trace when parsing fails.
	 */
	public Object loadFromString(String xml) {
		Object obj = null;
		try {
			obj = stream.fromXML(xml);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * Uses the given XStream rather than this assistant's, so aliases set here do not apply. The
	 * file is overwritten, and closing the writer in finally flushes the 24 KiB buffer even when
	 * toXML throws.
	 */
	public void saveToXML(Object obj, XStream xs, String fileName) throws IOException {
		Writer writer = null;
		try {
			writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileName), "UTF-8"), 24 * 1024);
			writer.write(XML_DECLARATION);
			xs.toXML(obj, writer);
		} finally {
			IOUtil.close(writer);
		}
	}

	public void saveToXML(Object obj, String fileName) throws IOException {
		Writer writer = null;
		try {
			writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileName), "UTF-8"), 24 * 1024);
			writer.write(XML_DECLARATION);
			stream.toXML(obj, writer);
		} finally {
			IOUtil.close(writer);
		}
	}

	/**
	 * Sets the class loader first so the given classes resolve, then aliases each class by its
	 * simple name and turns its simple-typed fields into attributes; it shares addLoaderByClass's
	 * rule on zero classes.
	 */
	public ConfigAssistant autoMark(Class<?>... klasses){
		addLoaderByClass(klasses);
		for (Class<?> klass : klasses) {
			autoAlias(klass);
		}
		return this;
	}

	/**
	 * Without references, XStream writes a shared object again at each place it appears, and a
	 * cycle in the object graph makes writing fail.
	 */
	public ConfigAssistant setNoReferenceMode() {
		stream.setMode(XStream.NO_REFERENCES);
		return this;
	}

	private void autoAlias(Class<?> klass){
		alias(klass);
		// getDeclaredFields covers only the class's own fields, so inherited fields are not turned
		// into attributes.
		Field[] fields = klass.getDeclaredFields();
		AttributeBuilder builder = attr(klass);
		for (Field field : fields) {
			Class<?> type = field.getType();
			// For example, an int or String field becomes an attribute under its own name, while a
			// List field stays an element.
			if (type.isPrimitive() || attrableTypes.contains(type)) {
				builder.alias(field.getName());
			}
		}
	}

	/**
	 * Calls omitField for each name, so those fields are neither written nor read.
	 */
	public static class IgnoreAttributeBuilder {
		private Class<?> klass;
		private ConfigAssistant assistant;

		private IgnoreAttributeBuilder(ConfigAssistant assistant, Class<?> klass) {
			this.klass = klass;
			this.assistant = assistant;
		}

		public IgnoreAttributeBuilder omit(String... fieldNames) {
			if (fieldNames.length > 0) {
				for (String filedName : fieldNames) {
					assistant.getStream().omitField(klass, filedName);
				}
				return this;
			}
			return this;
		}

	}

	/**
	 * attr(klass).alias(name) keeps the field name as the attribute name; the two-argument form
	 * renames it.
	 */
	public static class AttributeBuilder {
		private Class<?> klass;
		private ConfigAssistant assistant;
		private AttributeBuilder(ConfigAssistant assistant, Class<?> klass) {
			this.klass = klass;
			this.assistant = assistant;
		}

		public AttributeBuilder alias(String attributeName, String alias) {
			assistant.aliasAttr(klass, attributeName, alias);
			return this;
		}

		public AttributeBuilder alias(String fieldName){
			assistant.aliasAttr(klass, fieldName, fieldName);
			return this;
		}
	}

	public static class FieldBuilder{
		private Class<?> klass;
		private ConfigAssistant assistant;
		private FieldBuilder(ConfigAssistant assistant, Class<?> klass){
			this.klass = klass;
			this.assistant = assistant;
		}
		public FieldBuilder alias(String fieldName, String alias){
			assistant.aliasField(klass, fieldName, alias);
			return this;
		}
	}
}
