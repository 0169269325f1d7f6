/*
 * Test persistent object for test_ref whose baseId and extId point at ParentPO and ChildPO rows,
 * both marked SafeInsert.
 */
package cn.com.do1.common.framebase.dqdp;

import cn.com.do1.common.annotation.po.SafeInsert;

public class RefPO implements IBaseDBVO<String> {
	public String id;
	@SafeInsert
	public String baseId, extId;

	public String _getTableName() {
		return "test_ref";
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
}
