package quakestub.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The records of the replacement server's data files, and their wire forms.
 * <p>
 * Each data file {@code <name>.xml} of the data folder holds one root element whose child elements
 * are the records, written in the form the client reads: the element name is the bean's root name
 * and the child elements are the bean's properties. Attributes of a record are the server's own
 * facts (a password, "member only", a class code) and never go on the wire. An element with a
 * {@code ref="<file>:<id>"} attribute takes the children of that record (a SoftwareHistory's
 * {@code belongto}). The text {@code ${BASE}} becomes the server's own address when the files are
 * loaded.
 */
final class Records {
	private static final Pattern INTEGER = Pattern.compile("-?(0|[1-9][0-9]{0,14})");

	private final Map<String, List<Element>> files = new HashMap<String, List<Element>>();

	/**
	 * Reads every {@code *.xml} of the folder (not its sub-folders) and replaces {@code ${BASE}}.
	 */
	Records(File dataDir, String base) throws IOException {
		File[] list = dataDir.listFiles();
		if (list == null) {
			throw new IOException("No data folder: " + dataDir);
		}
		Arrays.sort(list);
		for (File file : list) {
			String name = file.getName();
			if (!file.isFile() || !name.endsWith(".xml")) {
				continue;
			}
			Document doc = parse(java.nio.file.Files.newInputStream(file.toPath()));
			replaceBase(doc.getDocumentElement(), base);
			files.put(name.substring(0, name.length() - 4), children(doc.getDocumentElement()));
		}
		for (List<Element> records : files.values()) {
			for (Element record : records) {
				resolveRefs(record);
			}
		}
	}

	/** The records of one data file, in file order; an empty list if there is no such file. */
	List<Element> all(String file) {
		List<Element> records = files.get(file);
		return records == null ? new ArrayList<Element>() : new ArrayList<Element>(records);
	}

	/** The record of the file whose {@code id} is {@code id}, or null. */
	Element byId(String file, String id) {
		for (Element record : all(file)) {
			if (id != null && id.equals(value(record, "id"))) {
				return record;
			}
		}
		return null;
	}

	/** Adds a record to a file (held in memory only). */
	synchronized void add(String file, Element record) {
		List<Element> records = files.get(file);
		if (records == null) {
			records = new ArrayList<Element>();
			files.put(file, records);
		}
		records.add(record);
	}

	private void resolveRefs(Element element) {
		for (Element child : children(element)) {
			String ref = child.getAttribute("ref");
			int colon = ref.indexOf(':');
			if (colon > 0) {
				Element target = byId(ref.substring(0, colon), ref.substring(colon + 1));
				if (target == null) {
					throw new IllegalStateException("Unknown record " + ref);
				}
				child.removeAttribute("ref");
				for (Element part : children(target)) {
					child.appendChild(child.getOwnerDocument().importNode(part, true));
				}
			} else {
				resolveRefs(child);
			}
		}
	}

	private static void replaceBase(Node node, String base) {
		if (node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE) {
			node.setNodeValue(node.getNodeValue().replace("${BASE}", base));
		}
		NamedNodeMap attributes = node.getAttributes();
		if (attributes != null) {
			for (int i = 0; i < attributes.getLength(); i++) {
				Attr attr = (Attr) attributes.item(i);
				attr.setValue(attr.getValue().replace("${BASE}", base));
			}
		}
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			replaceBase(child, base);
		}
	}

	// ---- reading values --------------------------------------------------------------------

	/** Parses XML (no DTDs). */
	static Document parse(InputStream in) throws IOException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			factory.setExpandEntityReferences(false);
			// Fully built trees, so that several request threads can read them at once.
			factory.setFeature("http://apache.org/xml/features/dom/defer-node-expansion", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			return builder.parse(in);
		} catch (ParserConfigurationException e) {
			throw new IOException(e);
		} catch (SAXException e) {
			throw new IOException("Bad XML: " + e.getMessage(), e);
		} finally {
			in.close();
		}
	}

	static List<Element> children(Element element) {
		List<Element> list = new ArrayList<Element>();
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				list.add((Element) n);
			}
		}
		return list;
	}

	static List<Element> children(Element element, String name) {
		List<Element> list = new ArrayList<Element>();
		for (Element child : children(element)) {
			if (name.equals(child.getNodeName())) {
				list.add(child);
			}
		}
		return list;
	}

	static Element child(Element element, String name) {
		for (Element child : children(element)) {
			if (name.equals(child.getNodeName())) {
				return child;
			}
		}
		return null;
	}

	/**
	 * The value at a path of child names ("belongto/id"). The last name may also be an attribute
	 * of the record. Null when absent.
	 */
	static String value(Element record, String path) {
		Element current = record;
		String[] names = path.split("/");
		for (int i = 0; i < names.length; i++) {
			Element next = child(current, names[i]);
			if (next == null) {
				if (i == names.length - 1 && current.hasAttribute(names[i])) {
					return current.getAttribute(names[i]);
				}
				return null;
			}
			current = next;
		}
		return current.getTextContent().trim();
	}

	/** The value as text, "" when absent. */
	static String text(Element record, String path) {
		String value = value(record, path);
		return value == null ? "" : value;
	}

	static boolean flag(Element record, String path) {
		return "true".equalsIgnoreCase(value(record, path));
	}

	static long number(Element record, String path, long otherwise) {
		try {
			return Long.parseLong(text(record, path));
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	/** The text of the first element of that name anywhere below {@code element}, or null. */
	static String find(Element element, String name) {
		NodeList list = element.getElementsByTagName(name);
		for (int i = 0; i < list.getLength(); i++) {
			Element found = (Element) list.item(i);
			if (children(found).isEmpty()) {
				return found.getTextContent().trim();
			}
		}
		return null;
	}

	/** Sets (or adds) a child property of a record. */
	static void set(Element record, String name, String value) {
		Element child = child(record, name);
		if (child == null) {
			child = record.getOwnerDocument().createElement(name);
			record.appendChild(child);
		}
		child.setTextContent(value);
	}

	static void remove(Element record, String name) {
		for (Element child : children(record, name)) {
			record.removeChild(child);
		}
	}

	/** A deep copy of the record without its attributes (the wire form), ready to be changed. */
	static Element copy(Element record) {
		Element copy = (Element) record.cloneNode(true);
		stripAttributes(copy);
		return copy;
	}

	private static void stripAttributes(Element element) {
		NamedNodeMap attributes = element.getAttributes();
		while (attributes.getLength() > 0) {
			element.removeAttributeNode((Attr) attributes.item(0));
		}
		for (Element child : children(element)) {
			stripAttributes(child);
		}
	}

	// ---- writing ---------------------------------------------------------------------------

	/** An empty element of the given name, to be filled and written. */
	static Element create(String name) {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element element = doc.createElement(name);
			doc.appendChild(element);
			return element;
		} catch (ParserConfigurationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The XML of one object: the record itself is the root element. */
	static byte[] xml(Element record) {
		return serialize(copy(record));
	}

	/** The XML of a collection: {@code <wrapper>} holding the records as child elements. */
	static byte[] xmlList(String wrapper, Collection<Element> records) {
		Element root = create(wrapper);
		for (Element record : records) {
			root.appendChild(root.getOwnerDocument().importNode(copy(record), true));
		}
		return serialize(root);
	}

	private static byte[] serialize(Element element) {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			transformer.transform(new DOMSource(element), new StreamResult(out));
			return out.toByteArray();
		} catch (TransformerException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * A JSON array of the records: one object per record with a property per child element
	 * (nested elements become objects, repeated names arrays, whole numbers and true/false
	 * JSON numbers and booleans, everything else strings). Attributes are left out.
	 */
	static byte[] jsonList(Collection<Element> records) {
		StringBuilder json = new StringBuilder("[");
		for (Element record : records) {
			if (json.length() > 1) {
				json.append(',');
			}
			appendObject(json, record);
		}
		return json.append(']').toString().getBytes(StandardCharsets.UTF_8);
	}

	private static void appendObject(StringBuilder json, Element element) {
		Map<String, List<Element>> properties = new LinkedHashMap<String, List<Element>>();
		for (Element child : children(element)) {
			List<Element> same = properties.get(child.getNodeName());
			if (same == null) {
				same = new ArrayList<Element>();
				properties.put(child.getNodeName(), same);
			}
			same.add(child);
		}
		json.append('{');
		boolean first = true;
		for (Map.Entry<String, List<Element>> property : properties.entrySet()) {
			if (!first) {
				json.append(',');
			}
			first = false;
			appendString(json, property.getKey());
			json.append(':');
			List<Element> values = property.getValue();
			if (values.size() == 1) {
				appendValue(json, values.get(0));
			} else {
				json.append('[');
				for (int i = 0; i < values.size(); i++) {
					if (i > 0) {
						json.append(',');
					}
					appendValue(json, values.get(i));
				}
				json.append(']');
			}
		}
		json.append('}');
	}

	private static void appendValue(StringBuilder json, Element element) {
		if (!children(element).isEmpty()) {
			appendObject(json, element);
			return;
		}
		String text = element.getTextContent().trim();
		if (INTEGER.matcher(text).matches() || "true".equals(text) || "false".equals(text)) {
			json.append(text);
		} else {
			appendString(json, text);
		}
	}

	static void appendString(StringBuilder json, String text) {
		json.append('"');
		for (char c : text.toCharArray()) {
			switch (c) {
			case '"':
				json.append("\\\"");
				break;
			case '\\':
				json.append("\\\\");
				break;
			case '\n':
				json.append("\\n");
				break;
			case '\r':
				json.append("\\r");
				break;
			case '\t':
				json.append("\\t");
				break;
			default:
				if (c < 0x20) {
					json.append(String.format("\\u%04x", (int) c));
				} else {
					json.append(c);
				}
			}
		}
		json.append('"');
	}
}
