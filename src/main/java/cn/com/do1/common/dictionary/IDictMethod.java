/*
 * Contract for a dictionary category; DictionaryMap.reg creates instances and keeps them by name.
 * It provides the type description, items, a lookup by code and the children of a parent.
 */
package cn.com.do1.common.dictionary;

import cn.com.do1.common.dictionary.vo.ExItemObj;

import java.util.List;

public interface IDictMethod {

	public abstract String getTypeDesc();

	public abstract List<ExItemObj> getItems();

	public abstract ExItemObj getItemByCode(String fsItemCode);

	public abstract List<ExItemObj> getItemsByParent(String parent);

}
