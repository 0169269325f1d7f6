package cn.com.do1.common.util.xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Wraps one JDOM document and finds elements in it by dot-separated paths of child names.
 * Element arrays are empty, never null, when nothing matches.
 */
public class JDomXMLUtil {

	/**
	 * The array has zero length, so one instance serves every empty result.
	 */
	private static final Element[] NONE = new Element[0];

	private Document doc;

	/** The file the document was read from and save() writes to; null when read from a stream or text. */
	private File file;

	/** An empty document without a root; call parseXML before use. */
	public JDomXMLUtil() {
		this.doc = new Document();
	}

	public JDomXMLUtil(String filePath) throws JDOMException, IOException {
		// The file is kept so that save() writes back to it.
		this.file = new File(filePath);
		this.doc = newBuilder().build(this.file);
	}

	/** A file: URL is remembered, so save() writes back to it. */
	public JDomXMLUtil(URL url) throws JDOMException, IOException {
		this.doc = newBuilder().build(url);
		if ("file".equalsIgnoreCase(url.getProtocol())) {
			try {
				// toURI decodes escapes such as %20 in the path. The fallback getPath leaves them
				// encoded.
				this.file = new File(url.toURI());
			} catch (URISyntaxException e) {
				this.file = new File(url.getPath());
			}
		}
	}

	public JDomXMLUtil(Reader reader) throws JDOMException, IOException {
		this.doc = newBuilder().build(reader);
	}

	public JDomXMLUtil(InputStream in) throws JDOMException, IOException {
		// A null stream is rejected as an IOException before the parser sees it.
		if (in == null) {
			throw new IOException("no XML input stream");
		}
		this.doc = newBuilder().build(in);
	}

	/** Replaces the document with the one parsed from the text; it is kept in memory only. */
	public void parseXML(String text) throws JDOMException, IOException {
		this.doc = newBuilder().build(new StringReader(text));
		// The file is cleared so that save() does not overwrite the earlier file with this text.
		this.file = null;
	}

	public Element getRootElement() {
		return doc.getRootElement();
	}

	/** The elements reached from the root by the path, e.g. "class.type" gives the type children of the root's class children. */
	public Element[] getElements(String path) {
		return walk(Collections.singletonList(getRootElement()), path);
	}

	/** The elements of getElements(path) whose attribute attr equals value. */
	public Element[] getElementByNameAndAttribValue(String path, String attr, String value) {
		return filter(getElements(path), attr, value);
	}

	/** The children of parent with the given name. */
	public Element[] getElementsByParent(Element parent, String name) {
		return walk(Collections.singletonList(parent), name);
	}

	/** The elements reached from parent by the path whose attribute attr equals value. */
	public Element[] getElementsByParentAndAttrib(Element parent, String attr, String value, String path) {
		return filter(walk(Collections.singletonList(parent), path), attr, value);
	}

	/** The first child of parent with the given name, or null. */
	public Element getSingleElementsByParent(Element parent, String name) {
		return parent.getChild(name);
	}

	/** Appends a new child element to parent and returns it. */
	public Element addElement(Element parent, String name) {
		Element child = new Element(name);
		parent.addContent(child);
		return child;
	}

	/** Appends a new child element with the given text to parent and returns it. */
	public Element addElement(Element parent, String name, String text) {
		Element child = addElement(parent, name);
		child.setText(text);
		return child;
	}

	/** Writes the document back to the file it was read from; a document without one stays in memory. */
	public void save() throws IOException {
		if (file == null) {
			return;
		}
		// FileOutputStream empties the file before writing. If output then fails, the file is left
		// partly written.
		OutputStream out = new FileOutputStream(file);
		try {
			// The raw format adds no indentation and keeps whitespace as it is in the document.
			new XMLOutputter(Format.getRawFormat()).output(doc, out);
		} finally {
			out.close();
		}
	}

	/** The document as XML text (UTF-8 declaration). */
	@Override
	public String toString() {
		return new XMLOutputter(Format.getRawFormat()).outputString(doc);
	}

	private static Element[] walk(List<Element> start, String path) {
		List<Element> current = start;
		// Each dot starts a step, so a name cannot contain a dot. Each step gathers the matching
		// children of every element from the previous step, in document order.
		for (String name : path.split("\\.")) {
			List<Element> next = new ArrayList<Element>();
			for (Element e : current) {
				// getChildren(name) matches only children in no namespace.
				for (Object child : e.getChildren(name)) {
					next.add((Element) child);
				}
			}
			current = next;
		}
		// An empty result is NONE, never null.
		return current.isEmpty() ? NONE : current.toArray(new Element[current.size()]);
	}

	private static Element[] filter(Element[] eles, String attr, String value) {
		List<Element> found = new ArrayList<Element>();
		for (Element e : eles) {
			// A null value matches nothing, and an element without attr gives null, so it never
			// matches.
			if (value != null && value.equals(e.getAttributeValue(attr))) {
				found.add(e);
			}
		}
		return found.isEmpty() ? NONE : found.toArray(new Element[found.size()]);
	}

	/** A parser that does not resolve external entities or load external DTDs. */
	private static SAXBuilder newBuilder() {
		SAXBuilder builder = new SAXBuilder();
		// These settings keep the parser from reading files or URLs named by entities or a DTD in
		// the document. A parser that does not know these features makes build fail.
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return builder;
	}
}
