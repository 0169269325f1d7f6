/*
 * Tests the dictionary module against a dictionary table built from /dictionary.sql, plus the
 * types parsed from /dict/dict.xml. fill rebuilds the table and calls reset. reset clears every
 * static DictionaryMap cache, sets isInited to false and reparses the XML, so the next lookup
 * loads from the table again; the tests rely on this lazy load. The tests use DictOperater lookups
 * and method-backed types registered on DictionaryMap. They also check DictShow HTML, DictUtil
 * tree and path strings, the Dict and DictAdd servlets driven by Spring mock requests,
 * DictSessionBean changes, and enable/disable writes. The sql and row helpers each open and
 * release their own QuickDAC.
 */
package cn.com.do1.common.dictionary;

import static org.junit.Assert.*;

import cn.com.do1.common.dac.QuickDAC;
import cn.com.do1.common.dictionary.ejb.DictSessionBean;
import cn.com.do1.common.dictionary.exception.CreatDictItemFailException;
import cn.com.do1.common.dictionary.exception.NoDictInitException;
import cn.com.do1.common.dictionary.exception.NoFoundDictException;
import cn.com.do1.common.dictionary.servlet.Dict;
import cn.com.do1.common.dictionary.servlet.DictAdd;
import cn.com.do1.common.dictionary.vo.ExItemObj;
import cn.com.do1.common.dictionary.vo.ItemObj;
import cn.com.do1.common.exception.BaseException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

import org.jdom.Element;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * One class, two types (t1 read only, t2 changed by the add and status tests) and items on three
 * levels in the dictionary table; 03 is disabled.
 */
public class DictionaryTest {

	/**
	 * Runs once before the class, and again from a test that needs the fixed rows back.
	 */
	@BeforeClass
	public static void fill() throws Exception {
		QuickDAC dac = new QuickDAC();
		try {
			dac.executeSql("DROP TABLE IF EXISTS dictionary");
			// The "\A" delimiter makes Scanner return the whole resource as one token, so the
			// script runs as one call.
			dac.executeSql(new Scanner(DictionaryTest.class.getResourceAsStream("/dictionary.sql"), "UTF-8").useDelimiter("\\A").next());
			// Each row holds type, item code, description, parent code, level and status; each
			// item id is "u" followed by the code.
			String[][] rows = { { "t1", "01", "Alpha", null, "0", "0" }, { "t1", "02", "Beta", null, "0", "0" },
					{ "t1", "03", "Gamma", null, "0", "1" }, { "t1", "011", "Alpha-1", "01", "1", "0" },
					{ "t1", "012", "Alpha-2", "01", "1", "0" }, { "t1", "0111", "Alpha-1-1", "011", "2", "0" },
					{ "t2", "X", "Ex", null, "0", "0" }, { "t2", "X1", "Ex-1", "X", "1", "0" } };
			for (String[] r : rows) {
				ItemObj o = new ItemObj();
				o.setFsDictItemId("u" + r[1]);
				o.setFsClass("c1");
				o.setFsType(r[0]);
				o.setFsTypeDesc("t1".equals(r[0]) ? "Type One" : "Type Two");
				o.setFsItemCode(r[1]);
				o.setFsItemDesc(r[2]);
				o.setFsParentType(r[3]);
				o.setFiLevel(r[4]);
				o.setFsStatus(r[5]);
				dac.insertData(o);
			}
		} finally {
			// Released in finally, so a failed insert does not keep the connection.
			dac.destory();
		}
		// Clearing the caches after the inserts makes the next lookup load the new rows.
		reset();
	}

	@AfterClass
	public static void reset() throws Exception {
		DictionaryMap.classMap.clear();
		DictionaryMap.typeMap.clear();
		DictionaryMap.itemCodeMap.clear();
		DictionaryMap.itemDescMap.clear();
		DictionaryMap.itemMap.clear();
		DictionaryMap.methodMap.clear();
		DictionaryMap.isInited = false;
		DictUtil.dictXML.parseXML(new Scanner(DictionaryTest.class.getResourceAsStream("/dict/dict.xml"), "UTF-8").useDelimiter("\\A").next());
	}

	/**
	 * Casts each entry to ExItemObj, since some DictOperater lists are raw.
	 */
	static List<String> codes(List<?> items) {
		List<String> r = new ArrayList<String>();
		for (Object o : items)
			r.add(((ExItemObj) o).getFsItemCode());
		return r;
	}

	static void sql(String sql) throws Exception {
		QuickDAC dac = new QuickDAC();
		try {
			dac.executeSql(sql);
		} finally {
			dac.destory();
		}
	}

	/**
	 * The column text is pasted into the SQL and the code is bound; the result is null when no row
	 * has the code, as the failed-add test relies on.
	 */
	static String row(String code, String column) throws Exception {
		QuickDAC dac = new QuickDAC();
		try {
			dac.preparedSql("select " + column + " from dictionary where fs_item_code = :c");
			dac.setPreValue("c", code);
			return dac.executeScalar(String.class);
		} finally {
			dac.destory();
		}
	}

	@Test
	public void initLoadsTheTableAndOperaterAnswers() throws Throwable {
		// The first lookup after reset loads the table.
		assertEquals("Alpha-1-1", DictOperater.getItemDesc("t1", "0111"));
		assertEquals("02", DictOperater.getItemCode("t1", "Beta"));
		assertEquals("Type One", DictOperater.getTypeDesc("t1"));
		assertEquals("t2", DictOperater.getTypeCode("Type Two"));
		ExItemObj deep = DictOperater.getItem("t1", "0111");
		assertEquals(Integer.valueOf(2), deep.getFiLevel());
		// The parent of 0111 is 011, and the parent code of 011 is 01.
		assertEquals("01", deep.getParent().getFsParentType());
		assertEquals(Arrays.asList("01", "02", "03"), codes(DictOperater.getChildItemByType("t1")));
		assertEquals(Arrays.asList("011", "012"), codes(DictOperater.getItemByParent("t1", "01")));
		// Items come depth-first with children before their parent: 0111, 011 and 012 before 01,
		// then 02 and 03.
		assertEquals(Arrays.asList("0111", "011", "012", "01", "02", "03"), codes(DictOperater.getAllItemByType("t1")));
		List<String> all = codes(DictOperater.getAllItemByClass("c1"));
		// The class list starts with t1's six items in the same order and also holds t2's items.
		assertEquals(codes(DictOperater.getAllItemByType("t1")), all.subList(0, 6));
		assertTrue(all.contains("X1"));
		assertEquals(Collections.singletonList("c1"), DictOperater.getAllClass());
		List<String> types = new ArrayList<String>();
		for (TypeObj t : DictOperater.getAllType())
			types.add(t.getTypeID());
		// t3 comes from dict.xml and has no table rows.
		assertEquals(Arrays.asList("t1", "t2", "t3"), types);
		assertEquals(DictOperater.getAllType(), DictOperater.getTypeByClass("c1"));
		assertEquals("012", DictOperater.getItemCode("t1", "01", "Alpha-2"));
		assertEquals("c1", DictOperater.getClassByType("t2"));
		// Each item becomes a quoted-code key with desc, plus a child array when it has children.
		assertEquals("{'011':{desc:\"Alpha-1\",child:[{'0111':{desc:\"Alpha-1-1\"}}]}},{'012':{desc:\"Alpha-2\"}}",
				DictOperater.outDictJson(DictOperater.getItemByParent("t1", "01")));
		assertThrows(NoFoundDictException.class, () -> DictOperater.getItemDesc("t1", "zz"));
		assertThrows(NoFoundDictException.class, () -> DictOperater.getItem("t1", "zz"));
		assertThrows(NoFoundDictException.class, () -> DictOperater.getTypeDesc("zz"));
		assertThrows(NoFoundDictException.class, () -> DictOperater.getChildItemByType("zz"));
	}

	static ExItemObj item(String code, String desc) {
		ExItemObj o = new ExItemObj();
		o.setFsItemCode(code);
		o.setFsItemDesc(desc);
		return o;
	}

	/**
	 * A type served by code, not table rows. getItemByCode returns null for an unknown code, and
	 * DictOperater turns that into NoFoundDictException.
	 */
	public static class Colors implements IDictMethod {
		public String getTypeDesc() {
			return "Colors";
		}

		public List<ExItemObj> getItems() {
			return Arrays.asList(item("r", "Red"), item("g", "Green"));
		}

		public ExItemObj getItemByCode(String code) {
			for (ExItemObj o : getItems())
				if (o.getFsItemCode().equals(code))
					return o;
			return null;
		}

		/**
		 * The child code is the parent code plus "1", so parent r gives r1.
		 */
		public List<ExItemObj> getItemsByParent(String parent) {
			return Collections.singletonList(item(parent + "1", "Dark"));
		}
	}

	/**
	 * Parameterised variant: with size "L", getItems gives item s described "L", and parent r
	 * gives child rL.
	 */
	public static class Sized extends Colors implements IDictParamAble {
		public List getItems(Map param) {
			return Collections.singletonList(item("s", (String) param.get("size")));
		}

		public List getItemsByParent(String parentId, Map param) {
			return Collections.singletonList(item(parentId + param.get("size"), "Sub"));
		}
	}

	@Test
	public void methodDictionariesServeTheirType() throws Throwable {
		DictionaryMap map = new DictionaryMap();
		// reg keeps an instance of the class in methodMap under the type name.
		map.reg("colors", Colors.class);
		map.reg("sized", Sized.class);
		assertEquals("Green", DictOperater.getItemDesc("colors", "g"));
		assertEquals("Colors", DictOperater.getTypeDesc("colors"));
		assertEquals("Red", DictOperater.getItem("colors", "r").getFsItemDesc());
		assertEquals(Arrays.asList("r", "g"), codes(DictOperater.getChildItemByType("colors")));
		assertEquals(Arrays.asList("r1"), codes(DictOperater.getItemByParent("colors", "r")));
		Map<String, String> param = Collections.singletonMap("size", "L");
		assertEquals("L", ((ExItemObj) DictOperater.getChildItemByType("sized", param).get(0)).getFsItemDesc());
		assertEquals(Arrays.asList("rL"), codes(DictOperater.getItemByParent("sized", "r", param)));
		assertThrows(NoFoundDictException.class, () -> DictOperater.getItemDesc("colors", "zz"));
		// Registering "colors" again throws InstantiationException and keeps the first Colors
		// instance, as the next assert shows.
		assertThrows(InstantiationException.class, () -> map.reg("colors", Sized.class));
		assertEquals(Colors.class, DictionaryMap.methodMap.get("colors").getClass());
	}

	@Test
	public void dictShowRendersSelectsAndCheckboxes() throws Throwable {
		// An empty code shows as a non-breaking space, while a null input code gives an empty
		// string.
		assertEquals("&nbsp;", DictShow.getShowDesc("t1", ""));
		assertEquals("", DictShow.getInputDesc("t1", null));
		assertEquals("Beta", DictShow.getInputDesc("t1", "02"));
		// Items with children become nested OPTGROUPs, leaves are indented two &nbsp; per level,
		// disabled 03 is absent, and the chosen 02 gets selected='selected'.
		assertEquals("<select name='s' ><option value=''></option><OPTGROUP label='Alpha'><OPTGROUP label='&nbsp;&nbsp;Alpha-1'>"
				+ "<option value='0111'>&nbsp;&nbsp;&nbsp;&nbsp;Alpha-1-1</option></OPTGROUP><option value='012'>&nbsp;&nbsp;Alpha-2</option>"
				+ "</OPTGROUP><option value='02' selected='selected'>Beta</option></select>", DictShow.getTypeSelect("t1", "s", "02"));
		// With false, only the top-level items 01 and 02 are listed.
		assertEquals("<select name='s' ><option value=''></option><option value='01'>Alpha</option>"
				+ "<option value='02' selected='selected'>Beta</option></select>", DictShow.getTypeSelect("t1", "s", "02", false));
		assertThrows(IllegalArgumentException.class, () -> DictShow.getTypeSelect("t1", "", "s", "02", "", 0));
		// The WAP form marks the chosen value with a value attribute on the select instead of on
		// an option.
		assertEquals("<select name='s'  value='02'><option value='01'>Alpha</option><option value='02'>Beta</option></select>",
				DictShow.getTypeSelectWAP("t1", "", "s", "02", "", 1, false, ""));
		// Checkbox ids are the name followed by the code; disabled 03 is left out.
		assertEquals("<input type='checkbox' name='c' id='c01' value='01'>Alpha</input>&nbsp;"
				+ "<input type='checkbox' name='c' id='c02' value='02'>Beta</input>&nbsp;", DictShow.getTypeCheckbox("c", "01,02", "t1"));
		// Lists only the children of 01.
		assertEquals("<input type='checkbox' name='c' id='c011' value='011' >Alpha-1</input>&nbsp;"
				+ "<input type='checkbox' name='c' id='c012' value='012' >Alpha-2</input>&nbsp;", DictShow.getTypeCheckboxs("c", "t1", "01", null));
		// Options follow the array order 02, 01; the chosen 01 gets selected='true', and the
		// leading empty option shows "-".
		String[] pick = { "02", "01" };
		assertEquals("<select name='s' ><option value=''>-</option><option value=\"02\">Beta</option>"
				+ "<option value=\"01\" selected='true'>Alpha</option></select>", DictShow.getSelectByCodes("s", "t1", pick, "01", null, true, "-"));
		assertEquals("<select name='s'  value='01'><option value=\"02\">Beta</option><option value=\"01\">Alpha</option></select>",
				DictShow.getSelectByCodesWAP("s", "t1", pick, "01", null, false, null));
	}

	@Test
	public void dictTreeAndPath() throws Throwable {
		// Suffix shared by every item node string.
		String i = "icon:cust2;iconExpand:cust1;\";";
		// Node keys join parent and child ids (dict_c1, c1_t1, t1_u01, u01_u011). Disabled 03 is
		// greyed and passes 'false' to doChoose.
		assertTrue(DictUtil.getDictTree().contains("tree.nodes['dict_c1'] = \"text:c1;method:doChoose('','');\";"
				+ "tree.nodes['c1_t1'] = \"text:Type One;method:doChoose('t1','','true');\";"
				+ "tree.nodes[\"t1_u01\"] = \"text:Alpha(01);method:doChoose('t1','01','true');" + i
				+ "tree.nodes[\"u01_u011\"] = \"text:Alpha-1(011);method:doChoose('t1','011','true');" + i
				+ "tree.nodes[\"u011_u0111\"] = \"text:Alpha-1-1(0111);method:doChoose('t1','0111','true');" + i
				+ "tree.nodes[\"u01_u012\"] = \"text:Alpha-2(012);method:doChoose('t1','012','true');" + i
				+ "tree.nodes[\"t1_u02\"] = \"text:Beta(02);method:doChoose('t1','02','true');" + i
				+ "tree.nodes[\"t1_u03\"] = \"text:<font color=#cccccc>Gamma</font>(<font color=red>03</font>);method:doChoose('t1','03','false');" + i
				+ "tree.nodes['c1_t2']"));
		// The path lists class, type, then type~code for each ancestor down to the item, joined by
		// "@^@".
		assertEquals("c1@^@t1@^@t1~01@^@t1~011@^@t1~0111", DictUtil.getDictPath("t1~0111"));
	}

	/**
	 * params alternate name and value, so an odd count goes past the array end; service is called
	 * directly, with no container.
	 */
	static MockHttpServletResponse post(HttpServlet servlet, String... params) throws Exception {
		MockHttpServletRequest req = new MockHttpServletRequest("POST", "/");
		for (int i = 0; i < params.length; i += 2)
			req.addParameter(params[i], params[i + 1]);
		MockHttpServletResponse rsp = new MockHttpServletResponse();
		servlet.service(req, rsp);
		return rsp;
	}

	@Test
	public void dictServletWritesNodes() throws Exception {
		Dict dict = new Dict();
		assertEquals("text:Type One;icon:book.gif;expandIcon:bookopen.gif;mainID:t1;hasChild:true;posion:1;"
				+ "expandMethod:tree.doExpand( this,'type=type&classID=c1&typeID=t1',1);onclick:doChoose('t1','','');@^@"
				+ "text:Type Two;icon:book.gif;expandIcon:bookopen.gif;mainID:t2;hasChild:true;posion:1;"
				+ "expandMethod:tree.doExpand( this,'type=type&classID=c1&typeID=t2',1);onclick:doChoose('t2','','');@^@"
				+ "text:Type Three;icon:book.gif;expandIcon:bookopen.gif;mainID:t3;hasChild:true;posion:2;"
				+ "expandMethod:tree.doExpand( this,'type=type&classID=c1&typeID=t3',1);onclick:doChoose('t3','','');",
				post(dict, "type", "class", "classID", "c1", "treeName", "tree", "level", "0").getContentAsString());
		// The "^" is escaped because split takes a regex; type t1 has three top-level nodes.
		String[] top = post(dict, "type", "type", "typeID", "t1", "treeName", "tree", "level", "1").getContentAsString().split("@\\^@");
		assertEquals(3, top.length);
		assertTrue(top[0].startsWith("text:Alpha(<font color=red>01</font>);icon:cust2.gif;expandIcon:cust2.gif;mainID:t1~01;hasChild:true;posion:1;"));
		assertTrue(top[2].startsWith("text:<font color=#cccccc>Gamma</font>(<font color=red>03</font>);"));
		assertTrue(top[2].endsWith("onclick:doChoose('t1','03','false');"));
		// Asking for item t1~011 at level 2 returns its only child, 0111, with posion 2 and next
		// level 3.
		assertEquals("text:Alpha-1-1(<font color=red>0111</font>);icon:cust2.gif;expandIcon:cust2.gif;mainID:t1~0111;hasChild:false;posion:2;"
				+ "expandMethod:tree.doExpand( this,'type=item&classID=c1&typeID=t1&itemID=t1~0111',3);onclick:doChoose('t1','0111','true');",
				post(dict, "type", "item", "typeID", "t1", "itemID", "t1~011", "treeName", "tree", "level", "2").getContentAsString());
		// A treeName holding ";" and parentheses makes the servlet throw ServletException.
		assertThrows(ServletException.class, () -> post(dict, "type", "class", "classID", "c1", "treeName", "x;alert(1)"));
	}

	@Test
	public void dictAddServletAddsItemsAndSessionModifies() throws Throwable {
		DictAdd add = new DictAdd();
		// node "t2" names only the type, so N is added at the top of t2.
		assertEquals("/hr/xmltree/hr.xml", post(add, "node", "t2", "fsType", "t2", "fsTypeDesc", "Type Two", "fsItemCode", "N", "fsItemDesc", "New", "fsStatus", "0").getRedirectedUrl());
		// node "t2,N" puts N1 under N.
		post(add, "node", "t2,N", "fsType", "t2", "fsItemCode", "N1", "fsItemDesc", "New-1", "fsStatus", "0");
		String id = row("N1", "fs_dict_item_id");
		// 36 characters is the length of a UUID string.
		assertEquals(36, id.length());
		// Class, level 1 and parent N are all taken from node, since the request carries none of
		// them.
		assertEquals("c1 1 N", row("N1", "concat(fs_class, ' ', fi_level, ' ', fs_parent_type)"));
		Element[] ele = DictUtil.dictXML.getElementByNameAndAttribValue("class.type.item.item", "code", "N1");
		// The XML element carries the same id as its uuid attribute, so the table and dictXML
		// agree.
		assertEquals(id, ele[0].getAttributeValue("uuid"));
		assertEquals("New-1", DictOperater.getItemDesc("t2", "N1"));
		assertEquals("N", DictOperater.getItemCode("t2", "New"));
		assertEquals("N", codes(DictOperater.getChildItemByType("t2")).get(1));
		ExItemObj n1 = DictOperater.getItem("t2", "N1");
		// The very same cached object is reached by its code and under its parent.
		assertSame(n1, DictOperater.getItemByParent("t2", "N").get(0));
		n1.setFsItemDesc("Renamed");
		// modifyItem writes the new description to the table and to the cache.
		new DictSessionBean().modifyItem(n1);
		assertEquals("Renamed", row("N1", "fs_item_desc"));
		assertEquals("Renamed", DictOperater.getItemDesc("t2", "N1"));
		// Without a node parameter the add throws ServletException.
		assertThrows(ServletException.class, () -> post(add, "fsType", "t2", "fsItemCode", "Z"));
	}

	@Test
	public void addsUnderATableItemAndTheFirstItemOfATypeAfterAFreshLoad() throws Throwable {
		// Rebuilds the table and caches, so this test starts from the eight fixed rows whatever
		// earlier tests added.
		fill();
		assertTrue(DictUtil.getDictTree().contains("tree.nodes['c1_t3'] = \"text:Type Three;"));
		post(new DictAdd(), "node", "t2,X", "fsType", "t2", "fsItemCode", "X2", "fsItemDesc", "<b>Ex-2</b>", "fsStatus", "0");
		String nodes = post(new Dict(), "type", "item", "typeID", "t2", "itemID", "t2~X", "treeName", "tree", "level", "1").getContentAsString();
		// The description is HTML-escaped in the servlet and select output, while the stored value
		// keeps the raw markup.
		assertTrue(nodes, nodes.contains("text:&lt;b&gt;Ex-2&lt;/b&gt;(<font color=red>X2</font>);") && nodes.contains("mainID:t2~X2;"));
		assertTrue(DictShow.getTypeSelect("t2", "s", "").contains("&nbsp;&nbsp;&lt;b&gt;Ex-2&lt;/b&gt;</option>"));
		assertEquals("<b>Ex-2</b>", DictOperater.getItem("t2", "X2").getFsItemDesc());
		// t3 had no items; its first item can be read back at once.
		post(new DictAdd(), "node", "t3", "fsType", "t3", "fsTypeDesc", "Type Three", "fsItemCode", "T", "fsItemDesc", "Tee", "fsStatus", "0");
		assertEquals("Tee", DictOperater.getItemDesc("t3", "T"));
	}

	@Test
	public void failedAddLeavesNoElementInDictXmlAndNoRow() throws Throwable {
		// This add lacks fsItemDesc and the next lacks fsTypeDesc; each fails and leaves no XML
		// element and no row.
		assertThrows(ServletException.class,
				() -> post(new DictAdd(), "node", "t2", "fsType", "t2", "fsTypeDesc", "Type Two", "fsItemCode", "Z", "fsStatus", "0"));
		assertEquals(0, DictUtil.dictXML.getElementByNameAndAttribValue("class.type.item", "code", "Z").length);
		assertNull(row("Z", "fs_dict_item_id"));
		assertThrows(ServletException.class,
				() -> post(new DictAdd(), "node", "t2", "fsType", "t2", "fsItemCode", "Y", "fsItemDesc", "Why", "fsStatus", "0"));
		assertNull(row("Y", "fs_dict_item_id"));
		// store_add does nothing and synCache throws, so addItem fails after the store step; it
		// throws CreatDictItemFailException and leaves no element R.
		ExItemObj failing = new ExItemObj() {
			public void store_add() {
			}

			public void synCache() throws BaseException {
				throw new BaseException("cache");
			}
		};
		failing.setFsType("t2");
		failing.setFsItemCode("R");
		failing.setFsItemDesc("Roll");
		failing.setFsStatus("0");
		failing.setFiLevel(0);
		assertThrows(CreatDictItemFailException.class, () -> new DictSessionBean().addItem(failing));
		assertEquals(0, DictUtil.dictXML.getElementByNameAndAttribValue("class.type.item", "code", "R").length);
		// A reset followed by a lookup shows the dictionary still loads after the failure.
		reset();
		assertEquals("Beta", DictOperater.getItemDesc("t1", "02"));
	}

	@Test
	public void failedLoadIsThrownAndTriedAgain() throws Throwable {
		// With the table renamed, the load forced by reset fails.
		sql("RENAME TABLE dictionary TO dictionary_off");
		try {
			reset();
			assertThrows(NoDictInitException.class, () -> DictOperater.getItemDesc("t1", "02"));
		} finally {
			sql("RENAME TABLE dictionary_off TO dictionary");
		}
		// Once the table is back, the next lookup loads again, and 02 is in dictXML exactly once.
		assertEquals("Beta", DictOperater.getItemDesc("t1", "02"));
		assertEquals(1, DictUtil.dictXML.getElementByNameAndAttribValue("class.type.item", "code", "02").length);
	}

	@Test
	public void disableAndEnableReachDatabase() throws Throwable {
		// Disabling X also sets its child X1 to status 1 in the table; enabling X1 sets both back
		// to 0.
		DictOperater.getItem("t2", "X").disable();
		assertEquals("1 1", row("X", "fs_status") + " " + row("X1", "fs_status"));
		assertTrue(DictOperater.getItem("t2", "X1").isDisabled());
		DictOperater.getItem("t2", "X1").enable();
		assertEquals("0 0", row("X", "fs_status") + " " + row("X1", "fs_status"));
		assertTrue(DictOperater.getItem("t2", "X").isEnable());
	}
}
