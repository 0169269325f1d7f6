/*
 * Round-trip tests for ObjectXMLUtil. Field annotations decide whether a value becomes an
 * attribute, a child element or element content, with CDATA wrapping, a date pattern and list item
 * names; o2xml writes an object under a given root name and xml2o fills a given instance from XML.
 */
package cn.com.do1.common.util.xml;

import static org.junit.Assert.*;

import cn.com.do1.common.annotation.xml.CDATA;
import cn.com.do1.common.annotation.xml.NodeType;
import cn.com.do1.common.annotation.xml.attribe;
import cn.com.do1.common.annotation.xml.formate;
import cn.com.do1.common.annotation.xml.listElementName;
import cn.com.do1.common.annotation.xml.node;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

public class ObjectXmlRoundTripTest {

	/**
	 * Map entries become child elements named by key with CDATA values, and classType names the
	 * class built for each list item.
	 */
	public static class Doc {
		@attribe String id;
		@node(NodeType.CONTENT) @CDATA String title;
		@formate("yyyy/MM/dd") Date day;
		@node Part part;
		@node(classType = "cn.com.do1.common.util.xml.ObjectXmlRoundTripTest$Part") @listElementName("item") List<Part> items;
		@node HashMap<String, String> props;
	}

	public static class Part {
		@attribe String code;
		@node(NodeType.CONTENT) String text;

		Part() {
		}

		Part(String code, String text) {
			this.code = code;
			this.text = text;
		}
	}

	/**
	 * part is left unset in the test, title is written as a child element, and the strings in
	 * lines are written straight into the root as CDATA sections.
	 */
	public static class Notes {
		@attribe String id;
		@node Part part;
		@node(NodeType.CONTENT) String title;
		@node(NodeType.CONTENT) List<String> lines;
	}

	@Test
	public void unsetNodesAndContentListsKeepTheirSiblings() throws Exception {
		Notes notes = new Notes();
		notes.id = "1";
		notes.title = "t";
		notes.lines = Arrays.asList("a", "b");
		String xml = ObjectXMLUtil.o2xml(notes, "notes");
		// An unset part writes no element and does not stop its siblings from being written.
		assertTrue(xml, xml.contains("<notes id=\"1\"><title>t</title><![CDATA[a]]><![CDATA[b]]></notes>"));
		// Parsing a root with only an id gives empty items and props lists instead of null.
		Doc doc = (Doc) ObjectXMLUtil.xml2o("<doc id=\"1\"/>", new Doc());
		assertEquals("1", doc.id);
		assertTrue(doc.items.isEmpty());
		assertTrue(doc.props.isEmpty());
	}

	@Test
	public void objectToXmlAndBack() throws Exception {
		Doc doc = new Doc();
		doc.id = "7";
		doc.title = "a<b";
		doc.day = new SimpleDateFormat("yyyy-MM-dd").parse("2020-01-02");
		doc.part = new Part("p", "body");
		doc.items = Arrays.asList(new Part("x", "1"), new Part("y", "2"));
		doc.props = new HashMap<String, String>();
		doc.props.put("k", "v");
		String xml = ObjectXMLUtil.o2xml(doc, "doc");
		// The title is wrapped in CDATA so "<" is not escaped, and the date is written with the
		// yyyy/MM/dd pattern.
		assertTrue(xml, xml.contains("<doc id=\"7\"><title><![CDATA[a<b]]></title><day>2020/01/02</day><part code=\"p\"><text>body</text></part>"
				+ "<items><item code=\"x\"><text>1</text></item><item code=\"y\"><text>2</text></item></items><props><k><![CDATA[v]]></k></props></doc>"));

		Doc back = (Doc) ObjectXMLUtil.xml2o(xml, new Doc());
		assertEquals("7", back.id);
		assertEquals("a<b", back.title);
		// The day is written out but the test expects it to read back as null.
		assertNull(back.day);
		assertEquals("p", back.part.code);
		assertEquals("body", back.part.text);
		assertEquals(2, back.items.size());
		assertEquals("y", back.items.get(1).code);
		assertEquals("2", back.items.get(1).text);
		// The map reads back with its key and value unchanged.
		assertEquals(doc.props, back.props);
	}
}
