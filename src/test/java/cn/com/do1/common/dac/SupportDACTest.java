/*
 * Runs SupportDAC against test_row over one single-connection DataSource shared by the whole class
 * through TestRow.Db. setUp gives each new DAC that DataSource and recreates the table with
 * a/ann/1 and b/bob/2. The tests cover updates with and without nulls, field and named-parameter
 * searches, result maps keyed by a column, and named and PO batches with their failure cases. They
 * also cover large objects, typed scalars and sequences. Most checks compare TestRow.dump's
 * "id/name/amount" strings, where "-" stands for null.
 */
package cn.com.do1.common.dac;

import static org.junit.Assert.*;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;

public class SupportDACTest {
	/**
	 * Holds one connection for every test of the class; each SupportDAC made here must be given
	 * db.ds before use.
	 */
	@ClassRule
	public static final TestRow.Db db = new TestRow.Db();
	private SupportDAC dac;

	@Before
	public void setUp() throws Exception {
		dac = new SupportDAC();
		dac.setDataSource(db.ds);
		TestRow.create(dac);
		dac.insertData(new TestRow("a", "ann", 1));
		dac.insertData(new TestRow("b", "bob", 2));
	}

	@Test
	public void updatesAndDeletesByPoAndByField() throws Exception {
		// With false the null name is skipped, so a keeps ann; the next call, with true, writes
		// the null, so b's name shows "-".
		dac.updateData(new TestRow("a", null, 5), false);
		dac.updateData(new TestRow("b", null, 6), true);
		assertEquals(Arrays.asList("a/ann/5", "b/-/6"), TestRow.dump(dac));

		// Rows are matched by the listed field (name "ann"), and with false only the non-null
		// amount 7 is set.
		dac.updateByField(new TestRow(null, "ann", 7), new String[] { "name" }, false);
		Map<String, Object> values = new HashMap<>();
		values.put("amount", null);
		values.put("id", "b");
		// With true the null amount is bound and written, so b's amount becomes null.
		dac.updateByField("update test_row set AMOUNT = :amount where ID = :id", values, true);
		assertEquals(Arrays.asList("a/ann/7", "b/-/-"), TestRow.dump(dac));

		dac.deleteData(new TestRow("a", null, null));
		assertEquals(Arrays.asList("b/-/-"), TestRow.dump(dac));
		// The empty PO only supplies the table; the row is picked by the id field.
		dac.deleteByField(new TestRow(), "id", "b");
		assertEquals(Collections.emptyList(), TestRow.dump(dac));
	}

	@Test
	public void searchesCountsAndKeysRows() throws Exception {
		// The null amount in the values drops that condition, so bob is found with amount 2;
		// "order by ID" is appended to the query.
		List<TestRow> rows = dac.searchByField(TestRow.class, new String[] { "name", "amount" },
				new Object[] { "bob", null }, "order by ID");
		assertEquals(1, rows.size());
		assertEquals(Integer.valueOf(2), rows.get(0).amount);
		assertEquals(1, dac.countByField(TestRow.class, new String[] { "amount" }, new Object[] { 2 }));
		Map<String, Object> search = new HashMap<>();
		search.put("name", "%o%");
		search.put("amount", null);
		search.put("big", true);
		// "%o%" matches only bob, the null amount drops its condition, and (2 > 1) = true holds
		// for b.
		rows = dac.searchByField(TestRow.class, "select * from test_row where NAME like :name and AMOUNT = :amount and (AMOUNT > 1) = :big", search);
		assertEquals(1, rows.size());
		assertEquals("b", rows.get(0).id);
		search.clear();
		search.put("p", 29);
		search.put("id", "b");
		search.put("t", null);
		// The null :t drops the NAME condition, so b is found by ID and updated to 29.
		dac.updateByField("update test_row set AMOUNT = :p where ID = :id and NAME = :t", search, false);
		assertEquals(Arrays.asList("a/ann/1", "b/bob/29"), TestRow.dump(dac));

		dac.preparedSql("select ID, NAME from test_row where AMOUNT > :min");
		Map<String, Object> params = new HashMap<>();
		params.put("min", 0);
		params.put("unused", "x");
		// With true, the key "unused", which the query lacks, is accepted without failing.
		dac.setPreValues(params, true);
		// Each row map is keyed by its ID value; min 0 lets both rows through.
		Map<String, Map<String, Object>> byId = dac.getList("ID");
		assertEquals(2, byId.size());
		assertEquals("bob", byId.get("b").get("NAME"));
	}

	@Test
	public void batchesInsertAndUpdate() throws Throwable {
		try {
			// An empty parameter list is refused with DACException.
			dac.execBatch("insert into test_row(ID) values(:id)", Collections.<Map<String, Object>>emptyList());
			fail();
		} catch (DACException e) {
		}
		Map<String, Object> c = new HashMap<>(), d = new HashMap<>();
		c.put("id", "c");
		c.put("name", "cat");
		d.put("id", "d");
		d.put("name", "dog");
		dac.execBatch("insert into test_row(ID, NAME) values(:id, :name)", Arrays.asList(c, d));
		// The insert is built from the PO fields; d, from the named batch, has no amount and dumps
		// as "-".
		dac.execBatchInsert(Arrays.asList(new TestRow("e", "eve", 5), new TestRow("f", "fay", 6)));
		dac.execBatchUpdate(Arrays.asList(new TestRow("a", "amy", 3), new TestRow("c", "cid", 4)));
		assertEquals(Arrays.asList("a/amy/3", "b/bob/2", "c/cid/4", "d/dog/-", "e/eve/5", "f/fay/6"),
				TestRow.dump(dac));
		try {
			// Row "a" already exists, so the batch fails with SQLException; the count stays 6, so
			// "g" was not kept either.
			dac.execBatchInsert(Arrays.asList(new TestRow("g", "gus", 7), new TestRow("a", "dup", 8)));
			fail();
		} catch (SQLException e) {
		}
		assertEquals(6, TestRow.dump(dac).size());
		// A DAC that has never run a batch also refuses an empty PO list.
		SupportDAC fresh = new SupportDAC();
		fresh.setDataSource(db.ds);
		try {
			fresh.execBatchInsert(Collections.<TestRow>emptyList());
			fail();
		} catch (DACException e) {
		}
		// After the failed batches, the shared connection is back in auto-commit.
		assertTrue(db.ds.getConnection().getAutoCommit());
	}

	@Test
	public void largeObjectsAndScalarsReadBack() throws Exception {
		TestRow r = new TestRow("c", "cat", 3);
		// A 2000-character string and a byte array fill the @LargeObject columns MEMO and DATA.
		r.memo = new String(new char[2000]).replace('\0', 'm');
		r.data = new byte[] { 0, 1, -1, 7 };
		// The value has no fraction of a second, so MADE can read back equal to it.
		r.made = new Date(1700000000000L);
		dac.insertData(r);
		dac.preparedSql("select * from test_row where ID = :id");
		dac.setPreValue("id", "c");
		TestRow back = dac.executeQuery(TestRow.class);
		assertEquals(r.memo, back.memo);
		assertArrayEquals(r.data, back.data);

		assertEquals(Integer.valueOf(3), scalar("AMOUNT", Integer.class));
		assertEquals("cat", scalar("NAME", String.class));
		assertEquals(r.made, scalar("MADE", Date.class));
		assertArrayEquals(r.data, scalar("DATA", byte[].class));
	}

	@Test
	public void nextSequenceValueInOracleMode() throws Exception {
		assertEquals(Arrays.asList(5L, 6L), TestRow.nextSequenceValues(dac));
	}

	/**
	 * Builds a one-column query for row c and reads the value as the requested type.
	 */
	private <T> T scalar(String column, Class<T> type) throws Exception {
		dac.preparedSql("select " + column + " from test_row where ID = 'c'");
		return dac.executeScalar(type);
	}
}
