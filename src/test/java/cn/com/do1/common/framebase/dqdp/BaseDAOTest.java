/*
 * Tests BaseDAO behaviour through a TestDAO and a BaseService over the shared one-connection
 * DataSource. The POs are ParentPO, ChildPO and RefPO, and ParentPO.create rebuilds their tables
 * before each test. A ChildPO row spans test_parent and test_child, and the ids helper reads a
 * table's stored ids. The tests cover generated UUID keys, joined search, refusal of duplicates on
 * insert, and delete rules that refuse while a reference exists and cascade otherwise.
 */
package cn.com.do1.common.framebase.dqdp;

import static org.junit.Assert.*;

import cn.com.do1.common.dac.TestRow;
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
	public static final TestRow.Db db = new TestRow.Db();
	private TestDAO dao;
	private BaseService service;

	@Before
	public void setUp() throws Exception {
		dao = new TestDAO();
		dao.setDataSource(db.ds);
		ParentPO.create(dao);
		service = new BaseService();
		service.setDAO(dao);
	}

	@Test
	public void insertAndUpdateWriteBothTablesAndSearchReadsTheJoinedRow() throws Throwable {
		// With true a UUID replaces the given "x"; the id survives a round trip through
		// UUID.fromString.
		ChildPO ext = service.insertPO(new ChildPO("x", "ann", "m1"), true);
		assertEquals(ext.id, UUID.fromString(ext.id).toString());
		ChildPO back = dao.searchByPk(ChildPO.class, ext.id);
		assertEquals("ann", back.name);
		assertEquals("m1", back.memo);

		ext.name = "bob";
		ext.memo = "m2";
		dao.update(ext, false);
		back = dao.searchByPk(new ChildPO(ext.id, null, null));
		assertEquals("bob", back.name);
		assertEquals("m2", back.memo);
		// Each table holds only this id, so the update wrote to both.
		assertEquals(ext.id, ids("test_parent"));
		assertEquals(ext.id, ids("test_child"));
		assertEquals("bob", dao.searchByField(ChildPO.class, new String[] { "memo" }, new Object[] { "m2" }, null).get(0).name);
	}

	@Test
	public void safeInsertRefusesADuplicate() throws Throwable {
		dao.insert(new ChildPO("a", "ann", null));
		try {
			// Only the name "ann" repeats, and insert refuses it with DataConfictException.
			dao.insert(new ChildPO("b", "ann", null));
			fail();
		} catch (DataConfictException e) {
		}
		assertEquals("a", ids("test_parent"));

		RefPO first = new RefPO(), again = new RefPO();
		first.id = "r1";
		// Both RefPOs share extId "e", so the second insert is refused.
		first.extId = again.extId = "e";
		again.id = "r2";
		dao.insert(first);
		try {
			dao.insert(again);
			fail();
		} catch (DataConfictException e) {
		}
		assertEquals("r1", ids("test_ref"));
	}

	@Test
	public void deleteRulesGuardAndCascade() throws Throwable {
		for (String id : new String[] { "a", "b", "c" }) {
			dao.insert(new ChildPO(id, id, null));
		}
		// r1 points at a's base row, and r2 points at b's extension row.
		RefPO toBase = new RefPO(), toExt = new RefPO();
		toBase.id = "r1";
		toBase.baseId = "a";
		toExt.id = "r2";
		toExt.extId = "b";
		dao.insertData(toBase);
		dao.insertData(toExt);
		try {
			// a is still referenced, so the delete is refused.
			dao.deleteByPk(ChildPO.class, "a");
			fail();
		} catch (CannotSafeDelException e) {
		}
		// b goes with its reference r2, and c has none; only a and r1 remain.
		service.batchDel(ChildPO.class, new String[] { "b", "c" });
		assertEquals("a", ids("test_parent"));
		assertEquals("a", ids("test_child"));
		assertEquals("r1", ids("test_ref"));
		try {
			// A key with no row throws ObjectNotFoundException.
			dao.deleteByPk(ChildPO.class, "b");
			fail();
		} catch (ObjectNotFoundException e) {
		}
	}

	/**
	 * group_concat gives the table's ids joined in ID order, or null for an empty table.
	 */
	private String ids(String table) throws SQLException {
		dao.preparedSql("select group_concat(ID order by ID) from " + table);
		return dao.executeScalar(String.class);
	}
}
