/*
 * Holds one type element's name, description and top-level items. The element constructor calls
 * DictionaryMap.getItemByType, so building one registers all of that type's items in
 * DictionaryMap's static maps.
 */
package cn.com.do1.common.dictionary;

import cn.com.do1.common.dictionary.vo.ExItemObj;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public class TypeObj {
	String typeID;
	String typeDesc;
	List items;
	
	public TypeObj(){
		
	}
	
	public TypeObj(Element _typeEle) throws Exception{
		typeID = _typeEle.getAttributeValue("name");
		typeDesc = _typeEle.getAttributeValue("desc");
		items = DictionaryMap.getItemByType(_typeEle);
	}
	
	public void removeChild(String _childID){
		if(items != null && items.size() > 0){
			ExItemObj obj;
			for(int i=0; i<items.size(); i++){
				obj = (ExItemObj)items.get(i);
				// Matched by item uuid, not by code.
				if(obj.getFsDictItemId().equals(_childID)){
					items.remove(obj);
				}
			}
		}
	}
	
	/**
	 * An existing item with the same uuid is removed first. A null or empty list is replaced by a
	 * new one, and the item is then appended.
	 */
	public void addChild(ExItemObj _obj){
		if(items != null && items.size() > 0){
			removeChild(_obj.getFsDictItemId());
		}else{
			items = new ArrayList();
		}
		items.add(_obj);
	}

	public String getTypeID() {
		return typeID;
	}
	
	public void setTypeID(String typeID) {
		this.typeID = typeID;
	}
	
	public String getTypeDesc() {
		return typeDesc;
	}
	
	public void setTypeDesc(String typeDesc) {
		this.typeDesc = typeDesc;
	}

	public List<ExItemObj> getItems() {
		return items;
	}

	public void setItems(List items) {
		this.items = items;
	}


}
