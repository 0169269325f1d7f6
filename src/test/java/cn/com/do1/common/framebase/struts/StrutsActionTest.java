/*
 * Drives TestAction through a real Struts dispatcher over the Spring test context, building each
 * request by hand and reading the JSON envelope the action writes to the response. Before each
 * test the test_po table is emptied, and BaseAction gets a config manager forcing page size 5 and
 * a log manager that records entries in logs. After each test the defaults are put back and the
 * security context is cleared. The tests cover CRUD, pager output, dev-mode replies from
 * ReturnStruct, parameter binding and formatting, validation codes, typed search values and the
 * role check.
 */
package cn.com.do1.common.framebase.struts;

import static org.junit.Assert.*;

import cn.com.do1.common.exception.BaseException;
import cn.com.do1.common.framebase.dqdp.IConfigMgr;
import cn.com.do1.common.framebase.dqdp.LogEvenMgr;
import cn.com.do1.common.util.IInterfaceOperator;
import cn.com.do1.common.util.InterfaceUtil;
import cn.com.do1.common.util.valid.IValidType;
import cn.com.do1.common.util.valid.ValidationUtil;
import com.opensymphony.xwork2.ActionProxyFactory;
import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.*;
import javax.sql.DataSource;
import net.sf.json.JSONObject;
import org.apache.struts2.StrutsSpringJUnit4TestCase;
import org.apache.struts2.dispatcher.mapper.ActionMapping;
import org.junit.*;
import org.junit.runner.RunWith;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.*;
import org.springframework.security.authentication.AnonymousAuthenticationToken;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.User;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:test-context.xml")
public class StrutsActionTest extends StrutsSpringJUnit4TestCase<TestAction> {
	/**
	 * Filled by the stub log manager; tests read the last entry to see whom an operation was
	 * logged for.
	 */
	final List<Map<String, Object>> logs = new ArrayList<Map<String, Object>>();
	JdbcTemplate jdbc;

	/** Its methods are all inherited. */
	public static class Sub extends TestAction {
	}

	/**
	 * Validation type that always fails with code testdb and an SQLException cause; the validation
	 * test registers it as test_db.
	 */
	public static class DbValid implements IValidType {
		public void valid(String tipName, Object value) throws BaseException {
			throw new BaseException("testdb", "db down", new SQLException("down"));
		}
	}

	@Override
	protected String getConfigPath() {
		return "struts-plugin.xml,test-struts.xml";
	}

	@Before
	public void init() {
		jdbc = new JdbcTemplate(applicationContext.getBean(DataSource.class));
		// Created only if missing and then emptied, so row counts start at zero in each test.
		jdbc.execute("create table if not exists test_po (ID varchar(64) primary key, NAME varchar(32), DAY datetime)");
		jdbc.update("delete from test_po");
		BaseAction.setCfgMgr(new IConfigMgr() {
			// Page size 5 is what gives maxPage 3 for 12 rows in the JSON test.
			public int getInt(String group, String key, int def) { return "pageSize".equals(key) ? 5 : def; }
			public String getString(String group, String key, String def) { return def; }
		});
		BaseAction.setLogEvenMgr(new LogEvenMgr() {
			public void putStack(Map<String, Object> m) { logs.add(m); }
		});
	}

	@After
	public void reset() {
		// Restores the static managers so later tests do not see the stubs.
		BaseAction.setCfgMgr(null);
		BaseAction.setLogEvenMgr(LogEvenMgr.getInstance());
		SecurityContextHolder.clearContext();
	}

	private MockHttpServletRequest req(String uri, String... kv) {
		// The previous request's session is carried over, so state kept in the session passes from
		// one request to the next.
		MockHttpSession session = (MockHttpSession) request.getSession();
		request = new MockHttpServletRequest(servletContext, "POST", uri);
		request.setSession(session);
		// Set as well as the URI so the action mapper finds the action name.
		request.setServletPath(uri);
		// kv must alternate name and value.
		for (int i = 0; i < kv.length; i += 2)
			request.addParameter(kv[i], kv[i + 1]);
		response = new MockHttpServletResponse();
		return request;
	}

	/**
	 * Runs the mapped action through a fresh ActionProxy without executing a result. It returns
	 * the result code string, and the output comes from what the action writes to the response.
	 */
	private String exec() throws Exception {
		ActionMapping m = getActionMapping(request);
		return dispatcher.getContainer().getInstance(ActionProxyFactory.class).createActionProxy(m.getNamespace(),
				m.getName(), m.getMethod(), dispatcher.createContextMap(request, response, m), false, true).execute();
	}

	private JSONObject out() throws Exception {
		return JSONObject.fromObject(response.getContentAsString());
	}

	private JSONObject run(String uri, String... kv) throws Exception {
		req(uri, kv);
		exec();
		return out();
	}

	/**
	 * Puts an authenticated user u5, holding only the given role, into the security context.
	 */
	private void login(String role) {
		User u = new User("u5", "p", AuthorityUtils.createAuthorityList(role));
		SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken(u, null, u.getAuthorities()));
	}

	private int rows() {
		return jdbc.queryForObject("select count(*) from test_po", Integer.class);
	}

	@Test
	public void crudActionsWriteTheEnvelope() throws Exception {
		JSONObject r = run("/test_add", "po.name", "n1");
		assertEquals("0", r.get("code"));
		Map<String, Object> log = logs.get(logs.size() - 1);
		// With no authentication the entry is logged for anonymous, and its description matches
		// the reply's desc.
		assertEquals("anonymous", log.get("operationId"));
		assertEquals(r.get("desc"), log.get("operationDesc"));
		String id = jdbc.queryForObject("select ID from test_po where NAME = ?", String.class, "n1");
		assertEquals("0", run("/test_update", "po.id", id, "po.name", "n2").get("code"));
		r = run("/test_view", "id", id);
		assertEquals("0", r.get("code"));
		assertEquals("n2", r.getJSONObject("data").getJSONObject("testPO").get("name"));
		assertEquals("0", run("/test_delete", "po.id", id).get("code"));
		assertEquals(0, rows());
		// Two rows are inserted directly so the batch delete has ids to remove.
		jdbc.update("insert into test_po (ID, NAME) values (?, ?), (?, ?)", "testa", "a", "testb", "b");
		assertEquals("0", run("/test_batch", "ids", "testa,testb").get("code"));
		assertEquals(0, rows());

		// A missing po, an unknown id and an unknown batch id all reply 1002.
		assertEquals("1002", run("/test_add").get("code"));
		assertEquals("1002", run("/test_view", "id", "none").get("code"));
		assertEquals("1002", run("/test_batch", "ids", "none").get("code"));

		// With an anonymous token, the logged id becomes the token's principal name.
		SecurityContextHolder.getContext().setAuthentication(
				new AnonymousAuthenticationToken("k", "anonymousUser", AuthorityUtils.createAuthorityList("ROLE_ANONYMOUS")));
		assertEquals("0", run("/test_add", "po.name", "n3").get("code"));
		assertEquals("anonymousUser", logs.get(logs.size() - 1).get("operationId"));
	}

	@Test
	public void jsonOutputPagerAndBody() throws Exception {
		req("/test_json").setContent("hello".getBytes());
		// The page is passed as a request attribute, not a parameter.
		request.setAttribute("page", "2");
		String raw = exec();
		JSONObject r = out();
		assertEquals("json", r.get("desc"));
		JSONObject data = r.getJSONObject("data");
		// The string the action returns equals the data object of the envelope.
		assertEquals(raw, data.toString());
		assertEquals(2, data.getInt("currPage"));
		// 12 rows at page size 5 give 3 pages.
		assertEquals(3, data.getInt("maxPage"));
		assertEquals("2024-05-06", data.getJSONArray("rows").getJSONObject(0).get("day"));
		assertEquals("hello", data.get("body"));
	}

	@Test
	public void devModeRepliesFromReturnStructs() throws Throwable {
		// Registering the action turns on dev mode for its InterfaceMethod, so dev replies from
		// its ReturnStruct instead of running its body.
		new InterfaceUtil().reg("test", TestAction.class);
		JSONObject r = run("/test_dev");
		assertEquals("7", r.get("code"));
		JSONObject d = r.getJSONObject("data");
		assertEquals("v0", d.get("k0"));
		assertEquals("name", d.getJSONObject("k1").get("name"));
		// The sample PO's day is expected as a 10-character string, in objects and in arrays
		// alike.
		assertEquals(10, d.getJSONObject("k2").getString("day").length());
		// valueTypes 4 and 5 each give arrays of 10 items.
		assertEquals(10, d.getJSONArray("k4").size());
		assertEquals(10, d.getJSONArray("k5").size());
		assertEquals(10, d.getJSONArray("k6").getJSONObject(0).getString("day").length());
		assertEquals(10, d.getJSONArray("k7").getJSONObject(0).getString("day").length());
		// raw's literal JSON is sent as the whole reply, so a sits at the top level.
		assertEquals(1, run("/test_raw").getInt("a"));
		InterfaceUtil.doCloseAllDev();
		// Once dev mode is closed, the real method runs.
		assertEquals("real", run("/test_dev").get("desc"));

		new InterfaceUtil().reg("test", TestAction.class);
		Field f = InterfaceUtil.class.getDeclaredField("freshMap");
		f.setAccessible(true);
		Map<?, ?> fresh = (Map<?, ?>) f.get(null);
		// freshMap is cleared so the next lookup goes to the operator instead of a cached entry.
		fresh.clear();
		final Map<String, MethodInterface> store = new HashMap<String, MethodInterface>();
		// Operator backed by a plain map, so the test can see and replace what gets saved.
		InterfaceUtil.operator = new IInterfaceOperator() {
			public MethodInterface getInterface(String name) { return store.get(name); }
			public void saveInterface(String name, MethodInterface mi) { store.put(name, mi); }
		};
		try {
			assertEquals("7", run("/test_dev").get("code"));
			assertEquals(1, store.size());
			// Replacing the saved interface with an empty MethodInterface and clearing the cache
			// makes the next call run the real method.
			store.put(store.keySet().iterator().next(), new MethodInterface());
			fresh.clear();
			assertEquals("real", run("/test_dev").get("desc"));
		} finally {
			// The static operator is reset so other tests use the default.
			InterfaceUtil.operator = null;
		}
	}

	@Test
	public void interfaceParamsAreBoundAndJsonOutAnswers() throws Exception {
		// 1,234 is parsed with mask #,##0 to 1234 and 20240506 with yyyyMMdd; s is absent, so its
		// default dflt is used.
		JSONObject r = run("/test_echo", "n", "1,234", "d", "20240506");
		assertEquals("ok", r.get("desc"));
		assertEquals("{\"n\":1234,\"d\":\"2024-05-06\",\"s\":\"dflt\"}", r.get("data").toString());
		// boom throws, and its CatchException turns that into code 77 with desc bad.
		r = run("/test_boom");
		assertEquals("77", r.get("code"));
		assertEquals("bad", r.get("desc"));
		assertEquals("ok", run("/test_echo", "_crashToken", "testt").get("desc"));
		// Reusing token testt in the same session yields an empty body instead of a reply.
		req("/test_echo", "_crashToken", "testt");
		exec();
		assertEquals("", response.getContentAsString());
	}

	@Test
	public void validationFailuresReplyWithTheirCodes() throws Exception {
		// With a missing entirely, the required check fails with 100002004 and a desc starting
		// with the field name A.
		JSONObject r = run("/test_check");
		assertEquals("100002004", r.get("code"));
		assertTrue(r.getString("desc").startsWith("A"));
		// abcd is longer than length 3, giving 100002005; x1 fails the digits regex, giving
		// 100003002; the unknown type test_none gives 100003003.
		assertEquals("100002005", run("/test_check", "a", "abcd").get("code"));
		assertEquals("100003002", run("/test_check", "a", "ab", "b", "x1").get("code"));
		assertEquals("100003003", run("/test_check", "a", "ab", "b", "12", "c", "z").get("code"));
		new ValidationUtil().reg("test_db", DbValid.class);
		// The validation type's own BaseException code is passed through as the reply code.
		assertEquals("testdb", run("/test_check", "a", "ab", "b", "12", "d", "x").get("code"));
		assertEquals("{\"name\":\"nm\",\"day\":\"2024-05-06\"}",
				run("/test_poParam", "p.name", "nm", "p.day", "2024-05-06").get("data").toString());
		// toolong breaks a rule on the PO's name and gives the same 100002005 as the length check
		// on a.
		assertEquals("100002005", run("/test_poParam", "p.name", "toolong").get("code"));
	}

	@Test
	public void searchValuesAreTyped() throws Exception {
		// With nameFormat true, the keys come back as START_DAY, TOTAL, TITLE and PLAIN.
		JSONObject d = run("/test_search", "searchValue.startDay", "2024-05-06", "searchValue.total", "12.5",
				"searchValue.title", "abc", "searchValue.plain", "p1").getJSONObject("data");
		// startDay arrives as a Date, which json-lib writes as an object whose date field is the
		// day of the month, 6.
		assertEquals(6, d.getJSONObject("START_DAY").getInt("date"));
		assertEquals(12.5, d.getDouble("TOTAL"), 0);
		// title is wrapped by its format into %abc%.
		assertEquals("%abc%", d.get("TITLE"));
		assertEquals("p1", d.get("PLAIN"));
	}

	@Test
	public void securityInterceptorChecksRolesAndUser() throws Exception {
		login("ROLE_TEST");
		assertEquals("in", run("/test_secure").get("desc"));
		login("ROLE_X");
		// Wrong role: Ajax requests get code 800000001, and plain requests are redirected to
		// /denied.jsp.
		req("/test_secure").addHeader("X-Requested-With", "XMLHttpRequest");
		exec();
		assertEquals("800000001", out().get("code"));
		req("/test_secure");
		exec();
		assertEquals("/denied.jsp", response.getRedirectedUrl());

		// Without login, Ajax requests get 800000003 and plain requests are redirected to
		// /login.jsp.
		SecurityContextHolder.clearContext();
		req("/test_secure").addHeader("X-Requested-With", "XMLHttpRequest");
		exec();
		assertEquals("800000003", out().get("code"));
		req("/test_secure");
		exec();
		assertEquals("/login.jsp", response.getRedirectedUrl());
		login("ROLE_TEST");
		req("/test_view");
		// After login, the next action call returns !/test_secure instead of its own result; the
		// test_secure call that follows then runs normally.
		assertEquals("!/test_secure", exec());
		assertEquals("in", run("/test_secure").get("desc"));

		// testsub_fail runs fail, whose exception is expected to end in a redirect to /error.jsp.
		req("/testsub_fail");
		exec();
		assertEquals("/error.jsp", response.getRedirectedUrl());
	}
}
