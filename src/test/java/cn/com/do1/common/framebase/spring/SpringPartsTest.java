/*
 * Tests Spring-side helpers against the test-context.xml context: BaseCtrl's JSON envelope and
 * parameter check, the aspect wrapped around the injected RedirectStrategy, and
 * DqdpUrlBasedRemoteAccessor's health-checked rotation over a list of service hosts. The accessor
 * test opens real loopback sockets so that one host is reachable and one is not. It then watches
 * the accessor's private failserviceUrls list and static counter through reflection.
 */
package cn.com.do1.common.framebase.spring;

import static org.junit.Assert.*;

import cn.com.do1.common.dac.Pager;
import cn.com.do1.common.exception.BaseException;
import cn.com.do1.common.framebase.dqdp.IConfigMgr;
import cn.com.do1.common.framebase.spring.cluster.DqdpUrlBasedRemoteAccessor;
import cn.com.do1.component.sample.SampleRemote;
import java.io.*;
import java.lang.reflect.Field;
import java.net.*;
import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;
import net.sf.json.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.aop.support.AopUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.*;
import org.springframework.security.web.RedirectStrategy;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:test-context.xml")
public class SpringPartsTest {
	@Autowired
	RedirectStrategy redirect;

	@Test
	public void baseCtrlEnvelopesAndCheckParm() throws Throwable {
		BaseCtrl c = new BaseCtrl();
		c.setActionResult("0", "ok");
		c.addJsonObj("a", 1);
		c.addJsonArray("l", Arrays.asList(1, 2));
		// Page size 5 with 12 rows gives maxPage 3, and the current page starts at 1.
		Pager<String> p = new Pager<String>(5);
		p.setTotalRows(12);
		p.setPageData(Arrays.asList("r"));
		c.addJsonPager("rows", p);
		JSONObject o = JSONObject.fromObject(c.doJsonOut());
		assertEquals("ok", o.get("desc"));
		// Pager fields are flattened into data beside the added keys, with the page data under
		// rows.
		assertEquals("{\"a\":1,\"l\":[1,2],\"maxPage\":3,\"currPage\":1,\"totalRows\":12,\"rows\":[\"r\"]}", o.get("data").toString());
		o = JSONObject.fromObject(c.doEasyuiJsonOut(p));
		assertEquals(12, o.getInt("total"));
		assertEquals("[\"r\"]", o.get("rows").toString());
		// Given a JSONObject, doJsonOut puts it under data and lifts the earlier keys, such as a,
		// to the top level.
		o = JSONObject.fromObject(c.doJsonOut(JSONObject.fromObject("{\"b\":2}")));
		assertEquals(2, o.getJSONObject("data").getInt("b"));
		assertEquals(1, o.getInt("a"));
		o = JSONObject.fromObject(c.doJsonOut(JSONArray.fromObject("[3]")));
		assertEquals("[3]", o.get("data").toString());
		assertEquals("0", o.get("code"));
		assertTrue(c.checkParm("x", 1));
		try {
			// An empty value fails the check with 900000001 instead of returning false.
			c.checkParm("x", "");
			fail();
		} catch (BaseException e) {
			assertEquals("900000001", e.getErrCode());
		}
	}

	@Test
	public void securityAspectPrintsRedirectArguments() throws Exception {
		// The bean must be an AOP proxy for the aspect's printing to happen.
		assertTrue(AopUtils.isAopProxy(redirect));
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		MockHttpServletResponse resp = new MockHttpServletResponse();
		System.setOut(new PrintStream(buf, true));
		try {
			redirect.sendRedirect(new MockHttpServletRequest(), resp, "/test/to");
		} finally {
			System.setOut(old);
		}
		assertTrue(buf.toString().contains("/test/to"));
		assertEquals("/test/to", resp.getRedirectedUrl());
	}

	@Test
	public void remoteAccessorRotatesAndChecksUrls() throws Exception {
		try {
			new DqdpUrlBasedRemoteAccessor().afterPropertiesSet();
			fail();
		} catch (IllegalArgumentException expected) {
		}
		InetAddress lo = InetAddress.getLoopbackAddress();
		ServerSocket up = new ServerSocket(0, 50, lo);
		// A port is taken and then released, so connecting to it fails until it is reopened.
		ServerSocket down = new ServerSocket(0, 50, lo);
		int downPort = down.getLocalPort();
		down.close();
		// The empty entry between the commas yields no URL; only downUrl is expected in the failed
		// list. The config stub returns this list for group remote, key sample.
		final String hosts = "127.0.0.1:" + up.getLocalPort() + ",,127.0.0.1:" + downPort;
		DqdpUrlBasedRemoteAccessor acc = new DqdpUrlBasedRemoteAccessor();
		acc.setServiceInterface(SampleRemote.class);
		// @{remote} is replaced by each host taken from the config.
		acc.setServiceUrl("http://@{remote}/svc");
		acc.setCheckIntervalTime(50);
		acc.setCfgMgr(new IConfigMgr() {
			public int getInt(String group, String key, int def) { return def; }
			public String getString(String group, String key, String def) { return "remote".equals(group) && "sample".equals(key) ? hosts : def; }
		});
		String upUrl = "http://127.0.0.1:" + up.getLocalPort() + "/svc";
		String downUrl = "http://127.0.0.1:" + downPort + "/svc";
		Field f = DqdpUrlBasedRemoteAccessor.class.getDeclaredField("failserviceUrls");
		f.setAccessible(true);
		List<?> failed = (List<?>) f.get(acc);
		acc.afterPropertiesSet();
		try {
			// Polls until the health check, run every 50 ms, has marked the closed port as failed.
			await(failed, true);
			assertEquals(Arrays.asList(downUrl), failed);
			// Two calls both return upUrl, so a failed URL is skipped in rotation.
			assertEquals(upUrl, acc.getServiceUrl());
			assertEquals(upUrl, acc.getServiceUrl());
			// Reopening the same port lets a later check take it off the failed list.
			down = new ServerSocket(downPort, 50, lo);
			await(failed, false);
			Field counter = DqdpUrlBasedRemoteAccessor.class.getDeclaredField("counter");
			counter.setAccessible(true);
			((AtomicInteger) counter.get(null)).set(Integer.MAX_VALUE);
			assertEquals(new HashSet<String>(Arrays.asList(upUrl, downUrl)),
					new HashSet<String>(Arrays.asList(acc.getServiceUrl(), acc.getServiceUrl())));
		} finally {
			acc.destroy();
			up.close();
			down.close();
		}
		// After destroy, every health thread is expected to end within five seconds.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getClass().getName().endsWith("RemoteHealthThread")) {
				t.join(5000);
				assertFalse(t.isAlive());
			}
	}

	/**
	 * Waits up to 200 times 50 ms, about 10 seconds, for the list to become filled or empty. It
	 * returns silently on timeout and leaves the following assertion to fail.
	 */
	private static void await(List<?> failed, boolean filled) throws InterruptedException {
		for (int i = 0; i < 200 && failed.isEmpty() == filled; i++)
			Thread.sleep(50);
	}
}
