/*
 * Contract for a dictionary item: its item type, child items and lookup by code.
 */
package cn.com.do1.common.dictionary;

import cn.com.do1.common.dictionary.vo.ExItemObj;

import java.util.List;

public interface IDictItem {
	
	public ItemType getItemType();

	public List<ExItemObj> getChildren();

	public ExItemObj getItemByCode(String code);
}
