/*
 * Checks BaseDAOImpl.getSqlByID. A parameter object picks the branch of a template, and lookups
 * that fail report ERR_DAC_NOSQL for an unknown id and ERR_DAC_NOCMD for a bad directive.
 */
package cn.com.do1.common.framebase.dqdp;

import static org.junit.Assert.*;

import cn.com.do1.common.exception.BaseException;

import org.junit.Test;

public class SqlTemplateTest {
	public static class BadDAO extends BaseDAOImpl {
	}

	@Test
	public void templatesBesideTheDaoWithCustomOverrides() throws Throwable {
		TestDAO dao = new TestDAO();
		// Without a parameter object the template text comes back as written.
		assertEquals("select ID from test_parent", dao.getSqlByID("all"));
		ParentPO named = new ParentPO();
		named.name = "ann";
		assertEquals(" select ID from test_parent where NAME = :name order by ID", dao.getSqlByID("byName", named));
		// With name null the template switches the condition to is null.
		assertEquals(" select ID from test_parent where NAME is null order by ID", dao.getSqlByID("byName", new ParentPO()));
	}

	@Test
	public void unknownIdAndBadDirectiveGiveTheirCodes() throws Throwable {
		try {
			new TestDAO().getSqlByID("none");
			fail();
		} catch (BaseException e) {
			assertEquals(String.valueOf(ErrorCode.ERR_DAC_NOSQL), e.getErrCode());
		}
		try {
			new BadDAO().getSqlByID("bad");
			fail();
		} catch (BaseException e) {
			assertEquals(String.valueOf(ErrorCode.ERR_DAC_NOCMD), e.getErrCode());
		}
	}
}
