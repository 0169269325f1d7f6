/*
 * Test persistent object mapped to test_child. It extends ParentPO, references RefPO rows by extId
 * on delete, and upper-cases memo through its Security expression.
 */
package cn.com.do1.common.framebase.dqdp;

import cn.com.do1.common.annotation.po.Delete;
import cn.com.do1.common.annotation.po.Security;
import cn.com.do1.common.annotation.po.TableRef;

public class ChildPO extends ParentPO {
	/**
	 * Hides ParentPO.id, so the primary key accessors below use this field.
	 */
	@Delete(refTables = @TableRef(poClass = RefPO.class, refField = "extId"))
	public String id;
	@Security(encode = "toUpperCase()")
	public String memo;

	public ChildPO() {
	}

	public ChildPO(String id, String name, String memo) {
		this.id = id;
		this.name = name;
		this.memo = memo;
	}

	public String _getTableName() {
		return "test_child";
	}

	public String _getPKValue() {
		return id;
	}

	public void _setPKValue(String v) {
		id = v;
	}
}
