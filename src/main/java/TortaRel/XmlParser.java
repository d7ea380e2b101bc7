/*
 * Parses a gateway reply. With parseAll (the default) the text must be well-formed XML: it is
 * read with the JDK's DOM parser into XmlElement nodes under a document node, and select walks
 * absolute paths such as /response/ResponseCode from there. With parseAll false the text is only
 * scanned, tolerantly as HTML, into onStartTag / onEndTag / appendText events for a subclass.
 */
package TortaRel;

import java.io.StringReader;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public class XmlParser {
	private static final Pattern TAG = Pattern.compile("<!--.*?-->|<[!?][^>]*>|<(/?)([A-Za-z_][\\w:.-]*)((?:\\s+[^\\s=/>]+(?:\\s*=\\s*(?:\"[^\"]*\"|'[^']*'|[^\\s>]+))?)*)\\s*(/?)>", Pattern.DOTALL);
	private static final Pattern ATTRIBUTE = Pattern.compile("([^\\s=/>]+)(?:\\s*=\\s*(\"[^\"]*\"|'[^']*'|[^\\s>]+))?");

	/** false: events only (tolerant HTML). */
	public boolean parseAll = true;
	/** Stored; the tree parse always requires well-formed XML. */
	private boolean strict;
	private XmlElement document;
	private XmlElement selected;
	private Vector<String[]> tagAttributes = new Vector<>();

	public XmlParser(Object owner, Object options) {
	}

	public void reset() throws ConnectionException {
		resetParser();
	}

	public void resetParser() throws ConnectionException {
		document = selected = null;
		tagAttributes.clear();
	}

	public void setStrict(boolean value) {
		strict = value;
	}

	public void parse(String text) throws ConnectionException {
		if (!parseAll) {
			scan(text);
			return;
		}
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			builder.setErrorHandler(new DefaultHandler());
			Element root = builder.parse(new InputSource(new StringReader(text))).getDocumentElement();
			document = new XmlElement(null, "", "", "", null, null, null);
			document.addChild(build(root));
			selected = document;
		} catch (Exception e) {
			throw new XmlException(XmlException.INVALID_MARKUP);
		}
	}

	private XmlElement build(Element e) {
		String name = e.getTagName();
		int colon = name.indexOf(':');
		XmlElement node = new XmlElement(null, colon < 0 ? "" : name.substring(0, colon), name, name.substring(colon + 1), null, null, null);
		NamedNodeMap attributes = e.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			node.attributeNames.add(attributes.item(i).getNodeName());
			node.attributeValues.add(attributes.item(i).getNodeValue());
		}
		for (Node child = e.getFirstChild(); child != null; child = child.getNextSibling())
			if (child instanceof Element)
				node.addChild(build((Element) child));
			else if (child instanceof Text)
				node.text.append(child.getNodeValue());
		return node;
	}

	/** Selects the node at path; when there is none it throws and the selection stays. */
	public void select(String path) throws ConnectionException {
		if (document == null)
			throw new XmlException(XmlException.DOM_UNAVAILABLE);
		XmlElement found = document.selectNode(path);
		if (found == null)
			throw new XmlException(XmlException.NO_SUCH_CHILD);
		selected = found;
	}

	public String getText() throws ConnectionException {
		if (selected == null)
			throw new XmlException(XmlException.DOM_UNAVAILABLE);
		return selected.getText();
	}

	/** Number of children of the selection. */
	public int getCount() {
		return selected.getChildCount();
	}

	/** Number of attributes of the selection; nameAt and valueAt count from 0. */
	public int size() {
		return selected.attributeNames.size();
	}

	public String nameAt(int index) {
		return (String) selected.attributeNames.get(index);
	}

	public String valueAt(int index) {
		return (String) selected.attributeValues.get(index);
	}

	private void scan(String text) {
		Matcher m = TAG.matcher(text);
		int last = 0;
		while (m.find()) {
			if (text.substring(last, m.start()).trim().length() > 0)
				appendText(text.substring(last, m.start()).trim());
			last = m.end();
			if (m.group(2) == null)
				continue;
			String name = m.group(2), prefix = name.indexOf(':') < 0 ? "" : name.substring(0, name.indexOf(':'));
			name = name.substring(name.indexOf(':') + 1);
			tagAttributes.clear();
			if (m.group(1).length() > 0) {
				onEndTag("", name, prefix, false);
				continue;
			}
			Matcher a = ATTRIBUTE.matcher(m.group(3));
			while (a.find()) {
				String value = a.group(2) == null ? "" : a.group(2);
				if (value.length() >= 2 && (value.charAt(0) == '"' || value.charAt(0) == '\''))
					value = value.substring(1, value.length() - 1);
				tagAttributes.add(new String[] {a.group(1), value});
			}
			boolean empty = m.group(4).length() > 0;
			onStartTag("", name, prefix, empty);
			if (empty)
				onEndTag("", name, prefix, true);
		}
		if (text.substring(last).trim().length() > 0)
			appendText(text.substring(last).trim());
	}

	/** Attributes of the tag being reported, counted from 1. */
	public int getAttributeCount() {
		return tagAttributes.size();
	}

	public String getAttributeName(int index) {
		return tagAttributes.get(index - 1)[0];
	}

	public String getAttributeValue(int index) {
		return tagAttributes.get(index - 1)[1];
	}

	/** Event hooks of the scan. */
	public void onStartTag(String ns, String name, String prefix, boolean empty) {
	}

	public void onEndTag(String ns, String name, String prefix, boolean empty) {
	}

	public void appendText(String text) {
	}
}
