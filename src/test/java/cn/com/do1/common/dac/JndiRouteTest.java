/*
 * Binds a DataSource under java:/comp/env/ZSDY and checks that ConnectionProvider and
 * ServiceLocator both find it. It then checks that a pool built with database.maxconn of 1 lends
 * its single connection again once that connection is closed. Both tests change static fields
 * through reflection and restore them in finally blocks, so later tests see the original state.
 */
package cn.com.do1.common.dac;

import static org.junit.Assert.*;

import cn.com.do1.common.exception.IllegalParameterException;
import cn.com.do1.common.util.ejb.ServiceLocator;

import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSource;
import org.junit.Test;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * The jndi.properties of an in-memory provider is reachable only through a class loader set on
 * this thread for the test, so other tests keep seeing no naming context.
 */
public class JndiRouteTest {

	@Test
	public void containerDataSourceAndServiceLookups() throws Throwable {
		Thread thread = Thread.currentThread();
		ClassLoader loader = thread.getContextClassLoader();
		// The static value is saved here so the finally block can put it back.
		Field ds = ConnectionProvider.class.getDeclaredField("ds");
		ds.setAccessible(true);
		Object pool = ds.get(null);
		Field env = ServiceLocator.class.getDeclaredField("defalutProp");
		env.setAccessible(true);
		ConnectionProvider p = ConnectionProvider.getInstance();
		DataSource zsdy = new DriverManagerDataSource(p.getUrl(), p.getUser(), p.getPass());
		thread.setContextClassLoader(new URLClassLoader(new URL[] { getClass().getResource("/jndi/") }, loader));
		InitialContext ctx = new InitialContext();
		try {
			// Each subcontext must exist before the next one, and before the bind inside it, can
			// be made.
			ctx.createSubcontext("java:");
			ctx.createSubcontext("java:/comp");
			ctx.createSubcontext("java:/comp/env");
			ctx.bind("java:/comp/env/ZSDY", zsdy);
			// Clearing the field makes getConnection look the source up again, and the test then
			// expects the bound DataSource to be held there.
			ds.set(null, null);
			try (Connection c = p.getConnection()) {
				assertEquals(1, DAC.executeCount(c, "select 1"));
			}
			assertSame(zsdy, ds.get(null));

			assertSame(zsdy, ServiceLocator.getService("java:/comp/env/ZSDY"));
			assertSame(zsdy, ServiceLocator.getService("java:/comp/env/ZSDY", ServiceLocator.MODEL_DEFAULT));
			try {
				// A mode of 9 is expected to be refused with IllegalParameterException.
				ServiceLocator.getService("java:/comp/env/ZSDY", 9);
				fail();
			} catch (IllegalParameterException e) {
			}
		} finally {
			// Teardown runs in the reverse order of setup: the binding first, then each subcontext
			// from the innermost outward.
			ctx.unbind("java:/comp/env/ZSDY");
			ctx.destroySubcontext("java:/comp/env");
			ctx.destroySubcontext("java:/comp");
			ctx.destroySubcontext("java:");
			thread.setContextClassLoader(loader);
			ds.set(null, pool);
			((Properties) env.get(null)).clear();
		}
	}

	@Test(timeout = 20000)
	public void configPoolOfOneConnectionLendsItAgain() throws Exception {
		ConnectionProvider p = ConnectionProvider.getInstance();
		Field ds = ConnectionProvider.class.getDeclaredField("ds");
		ds.setAccessible(true);
		Object pool = ds.get(null);
		Field prop = ConnectionProvider.class.getDeclaredField("prop");
		prop.setAccessible(true);
		Properties props = (Properties) prop.get(null);
		String max = props.getProperty("database.maxconn");
		props.setProperty("database.maxconn", "1");
		ds.set(null, null);
		try {
			// With one connection allowed, the second getConnection can only succeed if closing
			// the first one gave it back; the timeout bounds any wait for it.
			p.getConnection().close();
			try (Connection c = p.getConnection()) {
				assertEquals(1, DAC.executeCount(c, "select 1"));
			}
			assertEquals(1, ((BasicDataSource) ds.get(null)).getMaxActive());
		} finally {
			props.setProperty("database.maxconn", max);
			((BasicDataSource) ds.get(null)).close();
			ds.set(null, pool);
		}
	}
}
