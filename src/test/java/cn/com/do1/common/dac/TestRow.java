package cn.com.do1.common.dac;

import cn.com.do1.common.annotation.po.LargeObject;
import cn.com.do1.common.framebase.dqdp.IBaseDBVO;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.rules.ExternalResource;
import org.springframework.jdbc.datasource.SingleConnectionDataSource;

/** The PO of the data layer tests, its table, and a one-connection DataSource from application.properties. */
public class TestRow implements IBaseDBVO<String> {
	/**
	 * Fields map to the columns of test_row. Both sides are matched by name, ignoring case.
	 */
	public String id, name;
	public Integer amount;
	public Date made;
	/**
	 * memo and data are LargeObject fields, stored in the longtext and longblob columns.
	 */
	@LargeObject
	public String memo;
	@LargeObject
	public byte[] data;

	public TestRow() {
	}

	public TestRow(String id, String name, Integer amount) {
		this.id = id;
		this.name = name;
		this.amount = amount;
	}

	public String _getTableName() {
		return "test_row";
	}

	public String _getPKColumnName() {
		return "id";
	}

	public String _getPKValue() {
		return id;
	}

	public void _setPKValue(String v) {
		id = v;
	}

	static void create(IBaseDAC dac) throws SQLException {
		// The table is dropped first, so every setUp starts from an empty table.
		dac.executeSql("DROP TABLE IF EXISTS test_row");
		dac.executeSql("CREATE TABLE test_row (ID varchar(40) PRIMARY KEY, NAME varchar(40), AMOUNT int,"
				+ " MADE datetime, MEMO longtext, DATA longblob)");
	}

	/** Each row as "id/name/amount", "-" for null. */
	static List<String> dump(IBaseDAC dac) throws SQLException {
		dac.preparedSql("select concat(ID,'/',ifnull(NAME,'-'),'/',ifnull(AMOUNT,'-')) from test_row order by ID");
		String[] rows = dac.getArray();
		// getArray gives null when there are no rows, and that maps to an empty list.
		return rows == null ? Collections.<String>emptyList() : Arrays.asList(rows);
	}

	/** The first two values that getNextSequence gives for a new sequence starting at 5, in MariaDB's Oracle mode. */
	static List<Long> nextSequenceValues(IBaseDAC dac) throws SQLException {
		dac.executeSql("CREATE OR REPLACE SEQUENCE test_seq START WITH 5");
		// The mode is switched only after the sequence exists. finally restores DEFAULT and drops
		// the sequence even when a call fails, so the next test on the same session is unaffected.
		dac.executeSql("SET SESSION sql_mode = ORACLE");
		try {
			return Arrays.asList(dac.getNextSequence("test_seq"), dac.getNextSequence("test_seq"));
		} finally {
			dac.executeSql("SET SESSION sql_mode = DEFAULT");
			dac.executeSql("DROP SEQUENCE test_seq");
		}
	}

	public static SingleConnectionDataSource dataSource() {
		ConnectionProvider p = ConnectionProvider.getInstance();
		// true suppresses close calls, so the one connection stays open until destroy.
		return new SingleConnectionDataSource(p.getUrl(), p.getUser(), p.getPass(), true);
	}

	/** A class rule: a one-connection DataSource from application.properties, open while the test class runs. */
	public static class Db extends ExternalResource {
		public SingleConnectionDataSource ds;

		@Override
		protected void before() {
			ds = dataSource();
		}

		@Override
		protected void after() {
			ds.destroy();
		}
	}
}
