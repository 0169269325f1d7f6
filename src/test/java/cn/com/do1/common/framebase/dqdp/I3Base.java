package cn.com.do1.common.framebase.dqdp;

import cn.com.do1.common.annotation.po.SafeDelete;
import cn.com.do1.common.annotation.po.SafeInsert;
import cn.com.do1.common.annotation.po.TableRef;
import cn.com.do1.common.dac.IBaseDAC;

import java.sql.SQLException;

/** A PO with a PO subclass (I3Ext), both referenced by I3Ref rows. */
public class I3Base implements IBaseDBVO<String> {
	@SafeInsert
	public String name;
	@SafeDelete(refTables = @TableRef(poClass = I3Ref.class, refField = "baseId"))
	public String id;

	public String _getTableName() {
		return "i3_base";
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

	public static void create(IBaseDAC dac) throws SQLException {
		for (String t : new String[] { "i3_base", "i3_ext", "i3_ref" }) {
			dac.executeSql("DROP TABLE IF EXISTS " + t);
		}
		dac.executeSql("CREATE TABLE i3_base (ID varchar(40) PRIMARY KEY, NAME varchar(40))");
		dac.executeSql("CREATE TABLE i3_ext (ID varchar(40) PRIMARY KEY, MEMO varchar(40))");
		dac.executeSql("CREATE TABLE i3_ref (ID varchar(40) PRIMARY KEY, BASE_ID varchar(40), EXT_ID varchar(40))");
	}
}
