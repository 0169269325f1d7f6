package cn.com.do1.common.framebase.dqdp;

import static org.junit.Assert.*;

import cn.com.do1.common.exception.BaseException;

import org.junit.Test;

public class SqlTemplateTest {
	public static class BadDAO extends BaseDAOImpl {
	}

	@Test
	public void templatesBesideTheDaoWithCustomOverrides() throws Throwable {
		I3DAO dao = new I3DAO();
		assertEquals("select ID from i3_base", dao.getSqlByID("all"));
		I3Base named = new I3Base();
		named.name = "ann";
		assertEquals(" select ID from i3_base where NAME = :name order by ID", dao.getSqlByID("byName", named));
		assertEquals(" select ID from i3_base where NAME is null order by ID", dao.getSqlByID("byName", new I3Base()));
	}

	@Test
	public void unknownIdAndBadDirectiveGiveTheirCodes() throws Throwable {
		try {
			new I3DAO().getSqlByID("none");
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
