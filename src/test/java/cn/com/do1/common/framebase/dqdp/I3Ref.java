package cn.com.do1.common.framebase.dqdp;

public class I3Ref implements IBaseDBVO<String> {
	public String id, baseId, extId;

	public String _getTableName() {
		return "i3_ref";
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
