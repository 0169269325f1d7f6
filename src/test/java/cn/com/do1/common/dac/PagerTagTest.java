/*
 * Renders PagerTag against a Pager held in a mock page context and checks the HTML it writes. It
 * also checks that the tag library descriptor names PagerTag and lists only attributes that have
 * setters on it.
 */
package cn.com.do1.common.dac;

import static org.junit.Assert.*;

import java.beans.*;
import java.util.*;
import javax.servlet.jsp.tagext.Tag;
import javax.xml.parsers.DocumentBuilderFactory;
import org.junit.Test;
import org.springframework.mock.web.*;
import org.w3c.dom.*;

public class PagerTagTest {

	/**
	 * Pages hold 10 rows. The tag reads the Pager from the page attribute named pg and writes into
	 * the mock response, which is flushed before it is read.
	 */
	private String render(long current, long rows, String ajax) throws Exception {
		Pager<Object> pager = new Pager<Object>(10);
		pager.setCurrentPage(current);
		pager.setTotalRows(rows);
		MockPageContext pc = new MockPageContext();
		pc.setAttribute("pg", pager);
		PagerTag tag = new PagerTag();
		tag.setPageContext(pc);
		tag.setName("pg");
		tag.setUrl("/l?x=1");
		tag.setUseAjax(ajax);
		assertEquals(Tag.EVAL_PAGE, tag.doStartTag());
		pc.getOut().flush();
		return ((MockHttpServletResponse) pc.getResponse()).getContentAsString();
	}

	@Test
	public void tldNamesTheTagAndItsAttributes() throws Exception {
		Document tld = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(getClass().getResourceAsStream("/META-INF/dqdp.tld"));
		assertEquals(PagerTag.class.getName(), tld.getElementsByTagName("tag-class").item(0).getTextContent());
		Set<String> props = new HashSet<String>();
		for (PropertyDescriptor d : Introspector.getBeanInfo(PagerTag.class).getPropertyDescriptors())
			if (d.getWriteMethod() != null)
				props.add(d.getName());
		NodeList attrs = tld.getElementsByTagName("attribute");
		for (int i = 0; i < attrs.getLength(); i++)
			assertTrue(props.contains(((Element) attrs.item(i)).getElementsByTagName("name").item(0).getTextContent()));
	}

	@Test
	public void rendersPageWindowAndNeighbours() throws Exception {
		// 300 rows at 10 per page give 30 pages. On page 15 the numbered links run from 10 to 19,
		// with first 1, previous 14, next 16 and last 30, and page 15 itself gets the styled link.
		String out = render(15, 300, null);
		assertTrue(out.contains("<strong>300</strong>"));
		for (String page : new String[] { "1", "14", "10", "19", "16", "30" })
			assertTrue(page, out.contains("doJump('" + page + "','/l?x=1')"));
		assertFalse(out.contains("doJump('9'"));
		assertFalse(out.contains("doJump('20'"));
		assertTrue(out.contains("doJump('15','/l?x=1');\" style=\"background-position"));

		// 25 rows give 3 pages. On page 1 with an ajax target, the next and last links call
		// doAjaxJump, and no previous link is drawn.
		out = render(1, 25, "area");
		assertTrue(out.contains("doAjaxJump('2','/l?x=1','area');\">></a>"));
		assertTrue(out.contains("doAjaxJump('3','/l?x=1','area');\">>></a>"));
		assertFalse(out.contains("\"><</a>"));
	}
}
