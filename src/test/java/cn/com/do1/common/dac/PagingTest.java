/*
 * Runs the paging helpers against rows created fresh before each test. It covers field and SQL
 * searches that fill a Pager, PageQuery and a Convertor. It also covers in-memory paging of a
 * list, reading the page number from a request, and the SQL text built for Oracle and SQL Server
 * paging and for counting.
 */
package cn.com.do1.common.dac;

import static org.junit.Assert.*;

import cn.com.do1.common.exception.IllegalParameterException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class PagingTest {
	@ClassRule
	public static final TestRow.Db db = new TestRow.Db();
	private SupportDAC dac;

	public static class View {
		public String id, amount;
	}

	@Before
	public void setUp() throws Exception {
		dac = new SupportDAC();
		dac.setDataSource(db.ds);
		TestRow.create(dac);
		// Rows r1 to r5 get name p, except r3, which gets q, and each gets an amount equal to its
		// number.
		for (int i = 1; i <= 5; i++) {
			dac.insertData(new TestRow("r" + i, i == 3 ? "q" : "p", i));
		}
	}

	@Test
	public void pageByFieldValuesGivesTheAskedPageAsDelegates() throws Throwable {
		Pager pager = new Pager(2);
		pager.setCurrentPage(2);
		pager.setDelegeClass(View.class);
		// Four rows are named p, so at 2 per page there are 2 pages; page 2 holds r4 and r5, each
		// copied into a View.
		dac.pageSearchByField(TestRow.class, new String[] { "name" }, new Object[] { "p" }, "order by ID", pager);
		assertEquals(4, pager.getTotalRows());
		assertEquals(2, pager.getTotalPages());
		List<String> page = new ArrayList<>();
		for (Object v : pager.getPageData()) {
			page.add(((View) v).id + "/" + ((View) v).amount);
		}
		assertEquals(Arrays.asList("r4/4", "r5/5"), page);
	}

	@Test
	public void pageBySqlExpandsAnArrayValue() throws Exception {
		Map<String, Object> params = new HashMap<>();
		// The array expands to one bound value per element, matching r1, r3 and r5; at 2 per page,
		// page 2 holds only r5.
		params.put("ids", new Object[] { "r1", "r3", "r5" });
		Pager pager = new Pager(2);
		pager.setCurrentPage(2);
		dac.pageSearchByField(TestRow.class, "select count(*) from test_row where ID in (:ids)",
				"select * from test_row where ID in (:ids) order by ID", params, pager);
		assertEquals(3, pager.getTotalRows());
		assertEquals(2, pager.getTotalPages());
		assertEquals(1, pager.getPageData().size());
		assertEquals("r5", ((TestRow) pager.get(0)).id);
	}

	@Test
	public void pageQueryBindsCountAndDataValuesApart() throws Throwable {
		// The count SQL and the data SQL get separate named values; with no page set, the first 3
		// rows are read as plain ID strings.
		PageQuery query = new PageQuery(new Pager(3), dac);
		query.setCountSQL("select count(*) from test_row where NAME = :n");
		query.setPreValueCount("n", "p");
		query.setPreValueData("name", "p");
		Pager pager = query.getPageData("select ID from test_row where NAME = :name order by ID", String.class);
		assertEquals(4, pager.getTotalRows());
		assertEquals(2, pager.getTotalPages());
		assertEquals(Arrays.asList("r1", "r2", "r4"), pager.getPageData());
	}

	public static class Row {
		static final long serialVersionUID = 1L;
		public String id = "r1";
	}

	@Test
	public void convertorCopiesInstanceFields() throws Exception {
		// The converter passes each value through unchanged, so the View takes the Row's id.
		View view = new Convertor<View>(View.class) {
			public Object getValue(String memberName, Object value) {
				return value;
			}
		}.exeConvert(new Row());
		assertEquals("r1", view.id);
	}

	@Test
	public void pagerCutsAListAndReadsTheRequest() throws Throwable {
		Pager<String> pager = new Pager<>(2);
		pager.setCurrentPage(3);
		// Five items at 2 per page give 3 pages, the third holding only e.
		pager.doPager(Arrays.asList("a", "b", "c", "d", "e"));
		assertEquals(3, pager.getTotalPages());
		assertEquals(Arrays.asList("e"), pager.getPageData());

		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setParameter("dispatcher", "dispatcher");
		request.setParameter("currentPage", "4");
		assertEquals(4, PagerHelper.getPager(request).getCurrentPage());
		// A page number that is not numeric falls back to page 1.
		request.setParameter("currentPage", "x");
		assertEquals(1, PagerHelper.getPager(request).getCurrentPage());
	}

	@Test
	public void pagingSqlOfOtherDatabasesAndCountSql() throws Throwable {
		Pager pager = new Pager(10);
		pager.setCurrentPage(3);
		// Page 3 at 10 per page covers rows 21 to 30, hence the bounds 20 and 30 in both dialects.
		assertEquals("select * from ( select row_.*, rownum rownum_userforpage from ( select * from t )"
				+ " row_ where rownum <= 30) where rownum_userforpage > 20",
				SQLBuilder.getOraclePagerSQL("select * from t", pager));
		assertEquals(" select * from ( select row_number()over(order by __tc__)tempRowNumber,* from (select"
				+ "     __tc__=0, *  from ( select top 30 * from t ) t )tt )ttt where tempRowNumber > 20"
				+ " and tempRowNumber <= 30", SQLBuilder.getSqlServerPagerSQL("select * from t", pager));
		// The count SQL keeps the from and where parts and swaps the select list for count(1),
		// even when that list holds a sub-select.
		assertEquals("select count(1) ct from t where A = 1", SQLBuilder.buildCoundSQL("select A, B from t where A = 1"));
		assertEquals("select count(1) ct from t where A in (select A from u)",
				SQLBuilder.buildCoundSQL("select A, (select max(B) from u) B from t where A in (select A from u)"));
		// A delete statement is refused with error code erro_sql_001.
		try {
			SQLBuilder.buildCoundSQL("delete t");
			fail();
		} catch (IllegalParameterException e) {
			assertEquals("erro_sql_001", e.getErrCode());
		}
	}
}
