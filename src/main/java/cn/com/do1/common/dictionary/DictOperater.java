/*
 * Serves code/description lookups over the shared static maps held by DictionaryMap, and also
 * writes into them. Each lookup method reads one of these maps: itemCodeMap, itemDescMap, itemMap,
 * typeMap, classMap or methodMap. Most entries use "typeID.itemID" or "typeID.desc" keys. Where a
 * type has an IDictMethod handler registered in methodMap, the lookup is delegated to that
 * handler; otherwise the static maps answer. Most methods first call checkDict, so the dictionary
 * is loaded on first use. A missing entry usually raises NoFoundDictException, and outDictJson
 * renders item trees as nested object text.
 */
package cn.com.do1.common.dictionary;

import cn.com.do1.common.dictionary.exception.NoDictInitException;
import cn.com.do1.common.dictionary.exception.NoFoundDictException;
import cn.com.do1.common.dictionary.vo.ExItemObj;
import cn.com.do1.common.exception.BaseException;
import cn.com.do1.common.util.AssertUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdom.Element;

public class DictOperater {
	/**
	 * 字典初始化
	 * 
	 * @throws BaseException
	 */
	public static void checkDict() throws BaseException {
		// isInited is read without synchronization, so concurrent first calls can each enter init;
		// init checks it again under its lock, so the dictionary is loaded once.
		if (!DictionaryMap.isInited) {
			try {
				// Any exception from loading is rethrown as NoDictInitException carrying only the
				// message, so callers see one exception type for a failed load.
				DictionaryMap.init();
			} catch (Exception e) {
				throw new NoDictInitException("字典初始化失败:" + e.getMessage());
			}
		}
	}

	/**
	 * 增加匹配数据
	 * 
	 * @param _typeID
	 * @param _itemID
	 * @param _itemDesc
	 * @throws BaseException
	 */
	public static void putDesc(String _typeID, String _itemID, String _itemDesc)
			throws BaseException {
		checkDict();
		// Keys join type and item with a dot: putDesc("sex", "1", "Male") stores "sex.1" ->
		// "Male", which getItemDesc reads back.
		DictionaryMap.itemCodeMap.put(_typeID + "." + _itemID, _itemDesc);
	}

	/**
	 * 获取所有模块名称
	 * 
	 * @return
	 * @throws BaseException
	 */
	public static ArrayList<String> getAllClass() throws BaseException {
		checkDict();
		ArrayList<String> list = new ArrayList<String>();
		// The result is a new list of the classMap keys, in that map's iteration order.
		Set key = DictionaryMap.classMap.keySet();
		for (Iterator ri = key.iterator(); ri.hasNext();) {
			list.add((String) ri.next());
		}
		return list;
	}

	/**
	 * 增加匹配数据
	 * 
	 * @param _typeID
	 * @param _itemID
	 * @param _itemDesc
	 * @throws BaseException
	 */
	public static void putCode(String _typeID, String _itemID, String _itemDesc)
			throws BaseException {
		checkDict();
		// This is the reverse index of putDesc: putCode("sex", "1", "Male") stores "sex.Male" ->
		// "1", which getItemCode(type, desc) reads.
		DictionaryMap.itemDescMap.put(_typeID + "." + _itemDesc, _itemID);
	}

	/**
	 * 增加字典项
	 * 
	 * @param _typeID
	 * @param _itemID
	 * @param _obj
	 * @throws BaseException
	 */
	public static void putItem(String _typeID, String _itemID, ExItemObj _obj)
			throws BaseException {
		checkDict();
		// Fills itemMap, which getItem, getItemByParent and the three-argument getItemCode read
		// for types without a handler.
		DictionaryMap.itemMap.put(_typeID + "." + _itemID, _obj);

	}

	/**
	 * 根据ITEMID，获取在字典中的ITEMDESC
	 * 
	 * @param _typeID
	 * @param _itemID
	 * @return
	 * @throws BaseException
	 */
	public static String getItemDesc(String _typeID, String _itemID)
			throws BaseException {
		checkDict();
		IDictMethod dictItem = null;
		// Static types answer from itemCodeMap, while handler types answer from getItemByCode;
		// both paths throw when nothing is found.
		if (DictionaryMap.methodMap.get(_typeID) == null) {
			Object obj = DictionaryMap.itemCodeMap.get(
					_typeID + "." + _itemID);
			if (obj != null)
				return (String) obj;
			else
				throw new NoFoundDictException("错误：" + _typeID
						+ "类型下没有CODE为\"" + _itemID + "\"的字典项");
		} else {
			dictItem = DictionaryMap.methodMap.get(_typeID);
			ExItemObj tempItem = dictItem.getItemByCode(_itemID);
			if (tempItem != null)
				return tempItem.getFsItemDesc();
			else
				throw new NoFoundDictException("错误：" + _typeID
						+ "类型下没有CODE为\"" + _itemID + "\"的字典项");
		}

	}

	/**
	 * 根据ITEMID获取字典类型的描述
	 * */
	public static String getTypeDesc(String _typeID) throws BaseException {
		checkDict();
		IDictMethod dictItem = null;
		if (DictionaryMap.methodMap.get(_typeID) == null) {
			// Type descriptions are stored under the bare type ID with no dot suffix, so they
			// share itemCodeMap with "type.item" keys.
			Object obj = DictionaryMap.itemCodeMap.get(_typeID);
			if (obj != null)
				return (String) obj;
			else
				throw new NoFoundDictException("错误;字典中没有" + _typeID + "类型");
		} else {
			dictItem = DictionaryMap.methodMap.get(_typeID);
			if (dictItem != null)
				return dictItem.getTypeDesc();
			else
				throw new NoFoundDictException("错误;字典中没有" + _typeID + "类型");
		}

	}

	/**
	 * 根据ITEMDESC，获取在字典中的ITEMID
	 * 
	 * @param _typeID
	 * @param _itemDesc
	 * @return
	 * @throws BaseException
	 */
	public static String getItemCode(String _typeID, String _itemDesc)
			throws BaseException {
		checkDict();
		Object obj = DictionaryMap.itemDescMap.get(
				_typeID + "." + _itemDesc);
		if (obj != null)
			return (String) obj;
		else
			throw new NoFoundDictException("错误：" + _typeID + "类型下没有描述为\""
					+ _itemDesc + "\"的字典项");
	}

	/**
	 * 根据类型描述获取类型ID
	 * 
	 * @param _typeDesc
	 * @return
	 * @throws BaseException
	 */
	public static String getTypeCode(String _typeDesc) throws BaseException {
		checkDict();
		// The bare description is the key here, the counterpart of getTypeDesc's bare type-ID key
		// in itemCodeMap.
		Object obj = DictionaryMap.itemDescMap.get(_typeDesc);
		if (obj != null)
			return (String) obj;
		else
			throw new NoFoundDictException("错误：没有描述为\"" + _typeDesc + "\"的分类");
	}

	/**
	 * 获取某一类型的第一级字典
	 * 
	 * @param _typeID
	 * @return
	 * @throws BaseException
	 */
	public static List<ExItemObj> getChildItemByType(String _typeID)
			throws BaseException {
		// methodMap is read before any checkDict call; on the static branch, initialization
		// happens inside getTypeByID.
		if (DictionaryMap.methodMap.get(_typeID) == null) {
			return getTypeByID(_typeID).getItems();
		} else {
			IDictMethod dictItem = DictionaryMap.methodMap.get(
					_typeID);
			if (dictItem != null)
				return dictItem.getItems();
			else
				throw new NoFoundDictException("错误;字典中没有" + _typeID + "类型");
		}

	}

	/**
	 * 获取某一类型的字典
	 * 
	 * @param _typeID
	 * @return
	 * @throws BaseException
	 */
	public static List getChildItemByType(String _typeID, Map param)
			throws BaseException {
		if (DictionaryMap.methodMap.get(_typeID) == null) {
			return getTypeByID(_typeID).getItems();
		} else {
			// The registered handler must also implement IDictParamAble, otherwise this cast
			// throws ClassCastException.
			IDictParamAble dictItem = (IDictParamAble) DictionaryMap.methodMap
					.get(_typeID);
			if (dictItem != null)
				return dictItem.getItems(param);
			else
				throw new NoFoundDictException("错误;字典中没有" + _typeID + "类型");
		}
	}

	/**
	 * 将字典项转化为JSON
	 */
	public static String outDictJson(List<ExItemObj> itemObjList) {
		// A null or empty list yields an empty string, which also makes the recursive child call
		// produce "child:[]".
		if (itemObjList == null || itemObjList.isEmpty()) {
			return "";
		} else {
			StringBuilder dictJson = new StringBuilder();
			int i = 0;
			for (ExItemObj exItemObj : itemObjList) {
				if (i > 0) {
					dictJson.append(",");
				}
				// Each item becomes {'code':{desc:"text"}} and items are joined by commas with no
				// outer brackets; e.g. code 1 and desc Male give {'1':{desc:"Male"}}.
				dictJson.append("{'");
				String fsItemCode = exItemObj.getFsItemCode();
				if (fsItemCode != null) {
					// The replacement string is backslash-backslash-quote, which the regex
					// replacement turns into \" so a double quote in the text is escaped; single
					// quotes are left as they are.
					dictJson.append(fsItemCode.replaceAll(
							"\"",
							new StringBuilder().append('\\').append('\\')
									.append('"').toString()));
				} else {
					dictJson.append("null");
				}
				String fsItemDesc = exItemObj.getFsItemDesc();

				dictJson.append("':{desc:\"");
				if (fsItemDesc != null) {
					dictJson.append(fsItemDesc.replaceAll(
							"\"",
							new StringBuilder().append('\\').append('\\')
									.append('"').toString()));
				} else {
					dictJson.append("null");
				}
				dictJson.append("\"");
				// Children are rendered by recursion inside the same object, before the two
				// closing braces are written.
				if (exItemObj.hasChild()) {
					List children = exItemObj.getChildren();

					dictJson.append(",child:[").append(outDictJson(children))
							.append("]");
				}
				dictJson.append("}}");
				i++;
			}
			return dictJson.toString();
		}
	}

	/**
	 * 根据类型ID获取类型对象
	 * 
	 * @param _typeID
	 * @return
	 * @throws BaseException
	 */
	public static TypeObj getTypeByID(String _typeID) throws BaseException {
		checkDict();
		Object obj = DictionaryMap.typeMap.get(_typeID);
		if (obj != null)
			return (TypeObj) obj;
		else
			throw new NoFoundDictException("错误：在字典表中找不到" + _typeID + "字典类型");
	}

	/**
	 * 获取某一类型所有CodeName对
	 * 
	 * @param _typeID
	 * @return
	 * @throws BaseException
	 */
	@SuppressWarnings("unchecked")
	public static ArrayList getAllItemByType(String _typeID)
			throws BaseException {
		ArrayList rList = new ArrayList();
		// The list is flattened with parseAllItemObj, so the result holds items from every depth
		// of the tree.
		List childList = getChildItemByType(_typeID);
		parseAllItemObj(childList, rList);

		return rList;
	}

	/**
	 * 获取其子集
	 * 
	 * @param _typeID
	 * @param _parentID
	 * @return
	 * @throws BaseException
	 */
	public static List getItemByParent(String _typeID, String _parentID)
			throws BaseException {

		if (DictionaryMap.methodMap.get(_typeID) == null) {
			// getItem throws when the parent is missing, so on this branch a missing parent
			// surfaces as getItem's exception.
			ExItemObj pObj = getItem(_typeID, _parentID);
			if (pObj != null)
				return pObj.getChildren();
			else
				throw new NoFoundDictException("错误：在字典表中找不到" + _typeID
						+ "字典类型");
		} else {
			IDictMethod dictItem = DictionaryMap.methodMap.get(
					_typeID);
			if (dictItem != null)
				return dictItem.getItemsByParent(_parentID);
			else
				throw new NoFoundDictException("错误;字典中没有" + _typeID + "类型");
		}

	}

	/**
	 * 获取其子集
	 * 
	 * @param _typeID
	 * @param _parentID
	 * @return
	 * @throws BaseException
	 */
	public static List getItemByParent(String _typeID, String _parentID,
			Map param) throws BaseException {

		if (DictionaryMap.methodMap.get(_typeID) == null) {
			ExItemObj pObj = getItem(_typeID, _parentID);
			if (pObj != null)
				return pObj.getChildren();
			else
				throw new NoFoundDictException("错误：在字典表中找不到" + _typeID
						+ "字典类型");
		} else {
			// As with the two-argument overload, the handler must implement IDictParamAble for the
			// param map to be passed through.
			IDictParamAble dictItem = (IDictParamAble) DictionaryMap.methodMap
					.get(_typeID);
			if (dictItem != null)
				return dictItem.getItemsByParent(_parentID, param);
			else
				throw new NoFoundDictException("错误;字典中没有" + _typeID + "类型");
		}

	}

	/**
	 * 根据ITEMID获取字典对象
	 * 
	 * @param _itemID
	 * @return
	 * @throws BaseException
	 */
	public static ExItemObj getItem(String _typeID, String _itemID)
			throws BaseException {
		checkDict();
		IDictMethod dictItem = null;
		// The handler branch returns getItemByCode's result directly, so it can return null, while
		// the static branch throws instead.
		if (DictionaryMap.methodMap.get(_typeID) == null) {
			Object obj = DictionaryMap.itemMap.get(
					_typeID + "." + _itemID);
			if (obj != null)
				return (ExItemObj) obj;
			else
				throw new NoFoundDictException("错误：在字典表中找不到" + _typeID
						+ "下的" + _itemID + "字典类型");
		} else {
			dictItem = DictionaryMap.methodMap.get(_typeID);
			if (dictItem != null)
				return dictItem.getItemByCode(_itemID);
			else
				throw new NoFoundDictException("错误;字典中没有" + _typeID + "类型");
		}

	}

	/**
	 * 将树上的所有类别枚举成单级List
	 * 
	 * @param _itemList
	 * @param _allList
	 */
	@SuppressWarnings("unchecked")
	private static void parseAllItemObj(List _itemList, List<ExItemObj> _allList) {
		// Children are added before their parent (post-order), so each top-level item follows its
		// whole subtree and the top-level items keep their original order.
		Iterator iIter = _itemList.iterator();
		while (iIter.hasNext()) {
			ExItemObj itemObj = (ExItemObj) iIter.next();
			// Children are cast to ArrayList, so children stored in another List type would throw
			// ClassCastException here.
			ArrayList childList = (ArrayList) itemObj.getChildren();
			if (childList != null && childList.size() > 0) {
				parseAllItemObj(childList, _allList);
			}
			_allList.add(itemObj);
		}
	}

	/**
	 * 获取某模块下所有字典类型对象
	 * 
	 * @param _className
	 * @return
	 * @throws BaseException
	 */
	public static ArrayList getTypeByClass(String _className)
			throws BaseException {
		checkDict();
		// The list stored in classMap is returned itself, so changes the caller makes to it show
		// up in the dictionary.
		Object obj = DictionaryMap.classMap.get(_className);
		if (obj != null)
			return (ArrayList) obj;
		else
			throw new NoFoundDictException("错误：在字典表中找不到" + _className
					+ "的字典分类");
	}

	/**
	 * 获取某模块下所有字典
	 * 
	 * @param _className
	 * @return
	 * @throws BaseException
	 */
	public static ArrayList getAllItemByClass(String _className)
			throws BaseException {
		ArrayList rList = new ArrayList();
		ArrayList typeList = getTypeByClass(_className);
		if (typeList != null && typeList.size() > 0) {
			for (Iterator typeIter = typeList.iterator(); typeIter.hasNext();) {
				TypeObj typeObj = (TypeObj) typeIter.next();
				ArrayList itemList = getAllItemByType(typeObj.getTypeID());
				if (itemList != null && itemList.size() > 0) {
					for (Iterator itemIter = itemList.iterator(); itemIter
							.hasNext();) {
						rList.add(itemIter.next());
					}
				}
			}
		}
		return rList;
	}

	/**
	 * 获取某项字典所属模块
	 * 
	 * @param _typeID
	 * @return
	 * @throws Exception
	 */
	public static String getClassByType(String _typeID) throws Exception,
			BaseException {
		// This reads the XML document in DictUtil directly, does not call checkDict, and depends
		// only on DictUtil.dictXML being loaded.
		Element[] typeEle = DictUtil.dictXML
				.getElementByNameAndAttribValue("class.type", "name", _typeID);
		if (AssertUtil.isEmpty(typeEle)) {
			throw new NoFoundDictException("错误：在字典表中找不到" + _typeID
					+ "的字典分类");
		} else {
			// When several elements match, the first one wins, and the class ID is read from the
			// id attribute of its parent element.
			return typeEle[0].getParentElement().getAttributeValue("id");
		}
	}

	/**
	 * 根据父项和描述获取其子字典项的代码
	 */
	public static String getItemCode(String _typeID,
			String _parent, String _desc) throws Exception, BaseException {
		checkDict();
		// Only itemMap is consulted here, so types served by a methodMap handler are not reached
		// by this overload.
		Object parentObj = DictionaryMap.itemMap.get(
				_typeID + "." + _parent);
		if (parentObj != null) {
			return getItemCode((ExItemObj) parentObj, _desc);
		} else
			throw new NoFoundDictException("错误：在字典表中找不到" + _parent + "的字典分类");
	}

	private static String getItemCode(ExItemObj _parent, String _desc)
			throws Exception, BaseException {
		if (_parent.hasChild()) {
			List itemList = _parent.getChildren();
			// Only direct children are scanned, and the first one whose description equals _desc
			// wins; _desc must be non-null because equals is called on it.
			for (int i = 0; i < itemList.size(); i++) {
				ExItemObj itemObj = (ExItemObj) itemList.get(i);
				if (_desc.equals(itemObj.getFsItemDesc())) {
					return itemObj.getFsItemCode();
				}
			}
			// Unlike the other lookups, a miss returns null rather than throwing.
			return null;
		} else {
			return null;
		}
	}

	public void addItem(String _className, String _typeID, String _item,
			String _itemCode, String _itemDesc) throws Exception {

	}

	public static List<TypeObj> getAllType() throws BaseException {
		List<TypeObj> allType = new ArrayList<TypeObj>();
		// Types are gathered class by class in getAllClass order, so a type listed under two
		// classes appears twice.
		List<String> allClass = DictOperater.getAllClass();
		for (String allClas : allClass) {
			allType.addAll(DictOperater.getTypeByClass(allClas));
		}
		return allType;
	}
}
