/*
 * Checks that RegContainerListener scans the given packages and registers the units it finds, so
 * later lookups of dictionaries, interface addresses, validation types and filter units succeed.
 * It also checks that DqdpFilter runs its IDqdpFilter units in ProcesserUnit order and turns a
 * unit's BaseException into an HTTP error. Late and Early append to the shared RUN list so the
 * order in which they ran can be asserted. DqdpFilter keeps its units in a static filterList
 * reached by reflection, and the Before and After hooks clear it so registrations do not leak
 * between tests.
 */
package cn.com.do1.common.framebase.dqdp;

import static org.junit.Assert.*;

import cn.com.do1.common.annotation.bean.Validation;
import cn.com.do1.common.annotation.reger.ProcesserUnit;
import cn.com.do1.common.annotation.struts.InterfaceMethod;
import cn.com.do1.common.dictionary.DictOperater;
import cn.com.do1.common.dictionary.DictionaryMap;
import cn.com.do1.common.dictionary.IDictMethod;
import cn.com.do1.common.dictionary.vo.ExItemObj;
import cn.com.do1.common.exception.BaseException;
import cn.com.do1.common.framebase.struts.BaseAction;
import cn.com.do1.common.framebase.struts.IInterfaceAction;
import cn.com.do1.common.util.InterfaceUtil;
import cn.com.do1.common.util.valid.ValidFunc;
import cn.com.do1.common.util.valid.ValidationUtil;
import java.lang.reflect.Field;
import java.util.*;
import javax.servlet.ServletContextEvent;
import javax.servlet.http.*;
import org.junit.*;
import org.springframework.mock.web.*;

public class RegAndFilterTest {
	/**
	 * Shared by all units and tests; it is cleared before each test and appended to by each filter
	 * unit in the order it runs.
	 */
	static final List<String> RUN = new ArrayList<String>();
	List<Object> filters;

	@ProcesserUnit(order = 2)
	public static class Late extends BaseProcessUnit implements IDqdpFilter {
		public void doFilter(HttpServletRequest req, HttpServletResponse resp) throws BaseException {
			RUN.add("late");
			// The fail parameter becomes the error code. The filter test expects code 403 to
			// become status 403 with message no, and code 100002004 to end as status 500.
			if (req.getParameter("fail") != null)
				throw new BaseException(req.getParameter("fail"), "no");
		}
	}

	@ProcesserUnit(order = 1)
	public static class Early extends BaseProcessUnit implements IDqdpFilter {
		public void doFilter(HttpServletRequest req, HttpServletResponse resp) {
			RUN.add("early");
		}
	}

	@ProcesserUnit(name = "test_dict")
	public static class Dict implements IDictMethod {
		/**
		 * Returned by reference from getItems, so the listener test can check identity with
		 * assertSame.
		 */
		static final List<ExItemObj> ITEMS = new ArrayList<ExItemObj>();
		public String getTypeDesc() { return "test"; }
		public List<ExItemObj> getItems() { return ITEMS; }
		public ExItemObj getItemByCode(String code) { return null; }
		public List<ExItemObj> getItemsByParent(String parent) { return null; }
	}

	public static class Act extends BaseAction implements IInterfaceAction {
		public String getActionPath() { return "/test"; }
		@InterfaceMethod(name = "hi")
		public void hi() {}
	}

	/**
	 * day must pass the dqdp_date validation type and name is required; inner lets validDqdpObj
	 * descend into a nested PO.
	 */
	public static class Day implements IBaseDBVO<String> {
		@Validation(validFunc = ValidFunc.ValidType, fieldType = "dqdp_date")
		String day;
		@Validation(name = "name", must = true)
		String name = "n";
		Day inner;
		public String _getTableName() { return "test_day"; }
		public String _getPKColumnName() { return "DAY"; }
		public String _getPKValue() { return day; }
		public void _setPKValue(String v) { day = v; }
	}

	@SuppressWarnings("unchecked")
	static <T> T stat(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(null);
	}

	@Before
	public void clear() throws Exception {
		// The same list instance is kept so reset can clear it again after the test.
		filters = stat(DqdpFilter.class, "filterList");
		filters.clear();
		RUN.clear();
	}

	@After
	public void reset() {
		filters.clear();
	}

	@Test
	public void listenerRegistersUnitsWithTheirContainers() throws Throwable {
		Map<String, Object> dicts = stat(DictionaryMap.class, "methodMap");
		// Copy of the dictionary map, restored in finally so other tests see the original
		// registrations.
		Map<String, Object> saved = new HashMap<String, Object>(dicts);
		dicts.clear();
		try {
			MockServletContext sc = new MockServletContext();
			// Comma-separated scan list with spaces after the commas; it includes this package so
			// the nested units and Act are found.
			sc.addInitParameter(RegContainerListener.SCAN_PACKAGES,
					"cn.com.do1.common.util, cn.com.do1.common.dictionary, cn.com.do1.common.framebase.dqdp");
			new RegContainerListener().contextInitialized(new ServletContextEvent(sc));
			Day day = new Day();
			day.day = "2024-05-06";
			// Passes only if the scan registered the dqdp_date type; an unregistered type fails
			// validation.
			ValidationUtil.validDqdpObj(day);
			// The interface address joins the action path and the InterfaceMethod name with an
			// exclamation mark.
			assertEquals("/test!hi", InterfaceUtil.getMethodInterface(new Act(), "hi").getAddr());
			assertSame(Dict.ITEMS, DictOperater.getChildItemByType("test_dict"));
			// The scan registered Early and Late, so both run, Early first because order 1
			// precedes order 2.
			new DqdpFilter().doFilter(new MockHttpServletRequest(), new MockHttpServletResponse(), new MockFilterChain());
			assertEquals(Arrays.asList("early", "late"), RUN);
		} finally {
			dicts.clear();
			dicts.putAll(saved);
		}
	}

	@Test
	public void validDqdpObjChecksNestedPo() throws Throwable {
		Day day = new Day();
		day.inner = new Day();
		// The outer name keeps its default n, so the expected 100002004 can only come from the
		// nested object's missing name.
		day.inner.name = null;
		try {
			ValidationUtil.validDqdpObj(day);
			fail();
		} catch (BaseException e) {
			assertEquals("100002004", e.getErrCode());
		}
	}

	@Test
	public void dqdpFilterRunsUnitsInOrderAndSendsUnitErrors() throws Throwable {
		DqdpFilter filter = new DqdpFilter();
		// Late is registered before Early, yet the run order still comes out early, late, so
		// ProcesserUnit order wins over registration order.
		filter.reg("late", Late.class);
		filter.reg("early", Early.class);
		MockHttpServletRequest req = new MockHttpServletRequest();
		MockFilterChain chain = new MockFilterChain();
		filter.doFilter(req, new MockHttpServletResponse(), chain);
		assertEquals(Arrays.asList("early", "late"), RUN);
		// On success the same request reaches the chain, and a session has been created on it.
		assertSame(req, chain.getRequest());
		assertNotNull(req.getSession(false));

		req = new MockHttpServletRequest();
		req.addParameter("fail", "403");
		MockHttpServletResponse resp = new MockHttpServletResponse();
		filter.doFilter(req, resp, chain = new MockFilterChain());
		assertEquals(403, resp.getStatus());
		assertEquals("no", resp.getErrorMessage());
		// After a unit error the chain is never called.
		assertNull(chain.getRequest());

		req = new MockHttpServletRequest();
		req.addParameter("fail", "100002004");
		filter.doFilter(req, resp = new MockHttpServletResponse(), new MockFilterChain());
		assertEquals(500, resp.getStatus());
	}

	@Test
	public void commonFilterRefusesTrace() throws Exception {
		// CommonFilter lets GET through to the chain but throws IllegalAccessError for TRACE.
		MockFilterChain chain = new MockFilterChain();
		new CommonFilter().doFilter(new MockHttpServletRequest("GET", "/x"), new MockHttpServletResponse(), chain);
		assertNotNull(chain.getRequest());
		try {
			new CommonFilter().doFilter(new MockHttpServletRequest("TRACE", "/x"), new MockHttpServletResponse(),
					new MockFilterChain());
			fail();
		} catch (IllegalAccessError expected) {
		}
	}
}
