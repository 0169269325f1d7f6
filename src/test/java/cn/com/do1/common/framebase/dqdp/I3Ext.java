package cn.com.do1.common.framebase.dqdp;

import cn.com.do1.common.annotation.po.Delete;
import cn.com.do1.common.annotation.po.Security;
import cn.com.do1.common.annotation.po.TableRef;

public class I3Ext extends I3Base {
	@Delete(refTables = @TableRef(poClass = I3Ref.class, refField = "extId"))
	public String id;
	@Security(encode = "toUpperCase()")
	public String memo;

	public I3Ext() {
	}

	public I3Ext(String id, String name, String memo) {
		this.id = id;
		this.name = name;
		this.memo = memo;
	}

	public String _getTableName() {
		return "i3_ext";
	}

	public String _getPKValue() {
		return id;
	}

	public void _setPKValue(String v) {
		id = v;
	}
}
