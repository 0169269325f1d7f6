/*
 * Dictionary node whose items come from an IDictMethod: its item type is fixed to METHOD, and
 * child listing and code lookups delegate to the method, which must be set before either is
 * called.
 */
package cn.com.do1.common.dictionary.vo;

import cn.com.do1.common.dictionary.IDictItem;
import cn.com.do1.common.dictionary.IDictMethod;
import cn.com.do1.common.dictionary.ItemType;

import java.util.List;

public class MethodItemType implements IDictItem {
	ItemType itemType = ItemType.METHOD;
	IDictMethod method;

	public IDictMethod getMethod() {
		return method;
	}

	public void setMethod(IDictMethod method) {
		this.method = method;
	}

	@Override
	public ItemType getItemType() {
		return itemType;
	}

	@Override
	public List<ExItemObj> getChildren() {
		return method.getItems();
	}

	@Override
	public ExItemObj getItemByCode(String code) {
		return method.getItemByCode(code);
	}
}
