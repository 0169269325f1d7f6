/*
 * Persistence record for table TB_METHOD_DICT, keyed by dictId, holding a dictionary type and a
 * clz string. The underscore methods expose the table name, the key column and the key value to
 * IBaseDBVO-based data access; _setPKValue writes the same field that setDictId does.
 */
package cn.com.do1.common.dictionary.vo;

import cn.com.do1.common.framebase.dqdp.IBaseDBVO;

public class TbMethodDictPO implements IBaseDBVO<String> {
	String dictId, dictType;
	String clz;

	public String getClz() {
		return clz;
	}

	public void setClz(String clz) {
		this.clz = clz;
	}

	public String getDictId() {
		return dictId;
	}

	public String getDictType() {
		return dictType;
	}

	public void setDictType(String dictType) {
		this.dictType = dictType;
	}

	public void setDictId(String dictId) {
		this.dictId = dictId;
	}

	@Override
	public String _getTableName() {
		return "TB_METHOD_DICT";
	}

	@Override
	public String _getPKColumnName() {
		return "dictId";
	}

	@Override
	public String _getPKValue() {
		return this.dictId;
	}

	@Override
	public void _setPKValue(String value) {
		dictId = value;
	}

}
