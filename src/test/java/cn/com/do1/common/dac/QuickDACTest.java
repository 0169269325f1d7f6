/*
 * Exercises QuickDAC against the test_row table. setUp recreates the table with rows a/ann/5 and
 * b/bob/7 before each test. The tests run named-parameter queries, field searches, deletes,
 * counts, batches, sequences and nested transactions, and check the results through TestRow.dump
 * or direct reads. tearDown undoes any transaction still open and then releases the DAC, so no
 * test sees another's writes. The transaction test reads through its own ConnectionProvider
 * connection to tell pending writes from committed ones.
 */
package cn.com.do1.common.dac;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class QuickDACTest {
	/**
	 * Created fresh in setUp for every test and released in tearDown.
	 */
	private QuickDAC dac;

	@Before
	public void setUp() throws Exception {
		dac = new QuickDAC();
		// Drops and recreates the table, so each test starts from exactly the two rows inserted
		// next.
		TestRow.create(dac);
		dac.insertData(new TestRow("a", "ann", 5));
		dac.insertData(new TestRow("b", "bob", 7));
	}

	@After
	public void tearDown() {
		// Called before destory so that a transaction a failed test left open is undone rather
		// than carried into the next test.
		QuickDAC.rollbackQuietly();
		dac.destory();
	}

	@Test
	public void namedStatementsReadBeansMapsAndScalars() throws Exception {
		// With false the null name is not written: the reads below still see "bob", while the
		// amount becomes 9.
		dac.updateData(new TestRow("b", null, 9), false);
		// The named parameter :v occurs twice, and the single setPreValue binds both places, so
		// row b matches through its ID.
		dac.preparedSql("select * from test_row where NAME = :v or ID = :v");
		dac.setPreValue("v", "b");
		List<TestRow> rows = dac.getList(TestRow.class);
		assertEquals(1, rows.size());
		assertEquals("bob", rows.get(0).name);
		assertEquals(Integer.valueOf(9), rows.get(0).amount);

		dac.preparedSql("select NAME, AMOUNT from test_row order by ID");
		// Map keys are the column labels as written in the select, here upper case; AMOUNT holds 9
		// after the earlier update.
		List<Map<String, Object>> maps = dac.getList();
		assertEquals("ann", maps.get(0).get("NAME"));
		assertEquals(9, maps.get(1).get("AMOUNT"));

		dac.preparedSql("select * from test_row where ID = :id");
		dac.setPreValue("id", "a");
		assertEquals("ann", dac.executeQuery(TestRow.class).name);
		dac.preparedSql("select * from test_row where ID = :id");
		dac.setPreValue("id", "b");
		assertEquals("bob", dac.executeQuery().get("NAME"));

		dac.preparedSql("select ID from test_row order by ID");
		assertArrayEquals(new String[] { "a", "b" }, dac.getArray());
		// getArray keeps a SQL NULL as a null element instead of dropping it, so row b yields
		// null.
		dac.preparedSql("select if(ID = 'a', ID, null) from test_row order by ID");
		assertArrayEquals(new String[] { "a", null }, dac.getArray());
		dac.preparedSql("select max(AMOUNT) from test_row");
		assertEquals(Integer.valueOf(9), dac.executeScalar(Integer.class));
		// With min 6 only b qualifies (9 > 6); a has 5.
		dac.preparedSql("select count(*) from test_row where AMOUNT > :min");
		dac.setPreValue("min", 6);
		assertEquals(1, dac.executeCount());
		assertEquals(2, dac.executeCount("select count(*) from test_row"));

		// The map has no "amount", yet ann is found, so the condition whose parameter has no value
		// is left out of the query.
		List<TestRow> found = dac.searchByField(TestRow.class,
				"select * from test_row where NAME = :name and AMOUNT = :amount",
				Collections.<String, Object>singletonMap("name", "ann"));
		assertEquals("a", found.get(0).id);
		assertEquals(1, found.size());
	}

	@Test
	public void floatBooleanAndNullConditionsBindAndAliasesKeyMaps() throws Exception {
		// The null "amount" drops its condition, while the Float 6.5 and the Boolean true bind.
		// "%o%" matches only bob, and 7 > 6.5 with (7 > 6) true, so only b is found.
		Map<String, Object> params = new HashMap<>();
		params.put("name", "%o%");
		params.put("amount", null);
		params.put("min", 6.5f);
		params.put("big", true);
		List<TestRow> found = dac.searchByField(TestRow.class,
				"select * from test_row where NAME like :name and AMOUNT = :amount and AMOUNT > :min and (AMOUNT > 6) = :big", params);
		assertEquals(1, found.size());
		assertEquals("b", found.get(0).id);
		params.clear();
		params.put("amt", 77);
		params.put("id", "b");
		// The null name drops the NAME condition, so the update finds b by ID alone and sets 77.
		params.put("name", null);
		dac.updateByField("update test_row set AMOUNT = :amt where ID = :id and NAME = :name", params, false);
		assertEquals(Arrays.asList("a/ann/5", "b/bob/77"), TestRow.dump(dac));
		params.clear();
		// Neither :name nor :nm has a value, and b is still found by AMOUNT = 77, so the NAME
		// condition and the whole ID in (subquery) condition are both left out.
		params.put("amount", 77);
		found = dac.searchByField(TestRow.class, "select * from test_row where NAME = :name"
				+ " and ID in (select ID from test_row where NAME = :nm) and AMOUNT = :amount", params);
		assertEquals("b", found.get(0).id);
		assertEquals(1, found.size());

		// The alias FRUIT, not the column name, becomes the map key.
		dac.preparedSql("select NAME as FRUIT from test_row where ID = 'a'");
		assertEquals("ann", dac.executeQuery().get("FRUIT"));
	}

	@Test
	public void deletesAndCountsByPoAndByField() throws Exception {
		// A third row with amount 7 makes two rows share that amount.
		dac.insertData(new TestRow("c", "cat", 7));
		assertEquals(2, dac.countByField(TestRow.class, new String[] { "amount" }, new Object[] { 7 }));
		// The row is matched by primary key alone; the null name and amount play no part.
		dac.deleteData(new TestRow("b", null, null));
		// The empty PO only supplies the table, and the row is picked by the name column.
		dac.deleteByField(new TestRow(), "name", "ann");
		assertEquals(Arrays.asList("c/cat/7"), TestRow.dump(dac));
	}

	@Test
	public void nextSequenceValueInOracleMode() throws Exception {
		// The sequence starts at 5, so two calls give 5, then 6.
		assertEquals(Arrays.asList(5L, 6L), TestRow.nextSequenceValues(dac));
	}

	@Test
	public void batchRunsEachStatement() throws Exception {
		// The update needs the row the insert makes; execBatch runs the two in order, and each
		// affects one row.
		dac.addBatch("insert into test_row(ID, NAME) values('c', 'cat')");
		dac.addBatch("update test_row set AMOUNT = 1 where ID = 'c'");
		assertArrayEquals(new int[] { 1, 1 }, dac.execBatch());
		assertEquals(Arrays.asList("a/ann/5", "b/bob/7", "c/cat/1"), TestRow.dump(dac));
	}

	@Test
	public void nestedCommitWritesAtTheOuterCommitAndRollbackUndoes() throws Exception {
		// Transactions nest: after the first commit another connection still counts 2 rows, and
		// only the second (outer) commit brings the count to 3.
		QuickDAC.beginTransaction();
		QuickDAC.beginTransaction();
		dac.insertData(new TestRow("c", "cat", 1));
		QuickDAC.commit();
		assertEquals(2, committedRows());
		QuickDAC.commit();
		assertEquals(3, committedRows());

		QuickDAC.beginTransaction();
		dac.executeSql("delete from test_row");
		// It returns true here, and a new QuickDAC still counts three rows, so the delete was
		// undone.
		assertTrue(QuickDAC.rollbackQuietly());
		assertEquals(3, new QuickDAC().executeCount("select count(*) from test_row"));
	}

	@Test
	public void unknownNamedParameterIsRefused() throws Exception {
		// The query declares only the :id parameter.
		dac.preparedSql("select * from test_row where ID = :id");
		try {
			dac.setPreValue("nope", "x");
			fail();
		} catch (SQLException e) {
			// The message is a fixed text followed by the rejected name, "nope".
			assertEquals("\u4e0d\u5b58\u5728\u6307\u5b9a\u7684\u522b\u540d\u53c2\u6570\uff1anope", e.getMessage());
		}
	}

	/**
	 * Uses its own connection, outside QuickDAC's transaction, so it counts only committed rows;
	 * try-with-resources closes it on every call.
	 */
	private static int committedRows() throws SQLException {
		try (Connection c = ConnectionProvider.getInstance().getConnection()) {
			return DAC.executeCount(c, "select count(*) from test_row");
		}
	}
}
