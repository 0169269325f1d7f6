/*
 * Test persistent object for test_parent, keyed by its id column, plus a helper that rebuilds the
 * three test tables. name is marked SafeInsert, and deleting by id is guarded by RefPO rows that
 * point at it through baseId.
 */
package cn.com.do1.common.framebase.dqdp;

import cn.com.do1.common.annotation.po.SafeDelete;
import cn.com.do1.common.annotation.po.SafeInsert;
import cn.com.do1.common.annotation.po.TableRef;
import cn.com.do1.common.dac.IBaseDAC;

import java.sql.SQLException;

/** A PO with a PO subclass (ChildPO), both referenced by RefPO rows. */
public class ParentPO implements IBaseDBVO<String> {
	@SafeInsert
	public String name;
	@SafeDelete(refTables = @TableRef(poClass = RefPO.class, refField = "baseId"))
	public String id;

	public String _getTableName() {
		return "test_parent";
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

	/**
	 * Drops and then recreates test_parent, test_child and test_ref, so every call leaves all
	 * three tables empty. The dac must accept DDL through executeSql.
	 */
	public static void create(IBaseDAC dac) throws SQLException {
		for (String t : new String[] { "test_parent", "test_child", "test_ref" }) {
			dac.executeSql("DROP TABLE IF EXISTS " + t);
		}
		dac.executeSql("CREATE TABLE test_parent (ID varchar(40) PRIMARY KEY, NAME varchar(40))");
		dac.executeSql("CREATE TABLE test_child (ID varchar(40) PRIMARY KEY, MEMO varchar(40))");
		dac.executeSql("CREATE TABLE test_ref (ID varchar(40) PRIMARY KEY, BASE_ID varchar(40), EXT_ID varchar(40))");
	}
}
