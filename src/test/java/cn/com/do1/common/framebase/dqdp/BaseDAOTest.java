package cn.com.do1.common.framebase.dqdp;

import static org.junit.Assert.*;

import cn.com.do1.common.dac.I3Row;
import cn.com.do1.common.exception.CannotSafeDelException;
import cn.com.do1.common.exception.DataConfictException;
import cn.com.do1.common.exception.ObjectNotFoundException;

import java.sql.SQLException;
import java.util.UUID;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;

public class BaseDAOTest {
	@ClassRule
	public static final I3Row.Db db = new I3Row.Db();
	private I3DAO dao;
	private BaseService service;

	@Before
	public void setUp() throws Exception {
		dao = new I3DAO();
		dao.setDataSource(db.ds);
		I3Base.create(dao);
		service = new BaseService();
		service.setDAO(dao);
	}

	@Test
	public void insertAndUpdateWriteBothTablesAndSearchReadsTheJoinedRow() throws Throwable {
		I3Ext ext = service.insertPO(new I3Ext("x", "ann", "m1"), true);
		assertEquals(ext.id, UUID.fromString(ext.id).toString());
		I3Ext back = dao.searchByPk(I3Ext.class, ext.id);
		assertEquals("ann", back.name);
		assertEquals("m1", back.memo);

		ext.name = "bob";
		ext.memo = "m2";
		dao.update(ext, false);
		back = dao.searchByPk(new I3Ext(ext.id, null, null));
		assertEquals("bob", back.name);
		assertEquals("m2", back.memo);
		assertEquals(ext.id, ids("i3_base"));
		assertEquals(ext.id, ids("i3_ext"));
		assertEquals("bob", dao.searchByField(I3Ext.class, new String[] { "memo" }, new Object[] { "m2" }, null).get(0).name);
	}

	@Test
	public void safeInsertRefusesADuplicate() throws Throwable {
		dao.insert(new I3Ext("a", "ann", null));
		try {
			dao.insert(new I3Ext("b", "ann", null));
			fail();
		} catch (DataConfictException e) {
		}
		assertEquals("a", ids("i3_base"));

		I3Ref first = new I3Ref(), again = new I3Ref();
		first.id = "r1";
		first.extId = again.extId = "e";
		again.id = "r2";
		dao.insert(first);
		try {
			dao.insert(again);
			fail();
		} catch (DataConfictException e) {
		}
		assertEquals("r1", ids("i3_ref"));
	}

	@Test
	public void deleteRulesGuardAndCascade() throws Throwable {
		for (String id : new String[] { "a", "b", "c" }) {
			dao.insert(new I3Ext(id, id, null));
		}
		I3Ref toBase = new I3Ref(), toExt = new I3Ref();
		toBase.id = "r1";
		toBase.baseId = "a";
		toExt.id = "r2";
		toExt.extId = "b";
		dao.insertData(toBase);
		dao.insertData(toExt);
		try {
			dao.deleteByPk(I3Ext.class, "a");
			fail();
		} catch (CannotSafeDelException e) {
		}
		service.batchDel(I3Ext.class, new String[] { "b", "c" });
		assertEquals("a", ids("i3_base"));
		assertEquals("a", ids("i3_ext"));
		assertEquals("r1", ids("i3_ref"));
		try {
			dao.deleteByPk(I3Ext.class, "b");
			fail();
		} catch (ObjectNotFoundException e) {
		}
	}

	private String ids(String table) throws SQLException {
		dao.preparedSql("select group_concat(ID order by ID) from " + table);
		return dao.executeScalar(String.class);
	}
}
