/*
 * Loads the dictionary table into one shared JDOM tree and then caches that tree in static maps.
 * Under lockObj, init runs DB2XML and then XML2Memory. DB2XML builds class, type and item elements
 * from level-0 rows, then parseBylevel hangs deeper rows under their parent items, one level at a
 * time. XML2Memory builds a TypeObj for every type; its constructor calls getItemByType, which
 * recurses through getItemByItem to fill itemCodeMap, itemDescMap, itemMap and typeMap.
 * Separately, reg stores one IDictMethod instance per registered name.
 */
package cn.com.do1.common.dictionary;

import cn.com.do1.common.annotation.reger.RegContainer;
import cn.com.do1.common.dac.QuickDAC;
import cn.com.do1.common.dictionary.vo.ExItemObj;
import cn.com.do1.common.dictionary.vo.ItemObj;
import cn.com.do1.common.framebase.dqdp.IRegeContainer;
import cn.com.do1.common.util.AssertUtil;
import cn.com.do1.common.util.xml.JDomXMLUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@RegContainer(IDictMethod.class)
public class DictionaryMap implements IRegeContainer{
	
	
	private static final Logger log = LoggerFactory.getLogger(DictionaryMap.class);

	/**
	 * The tree that DB2XML writes, XML2Memory reads and the lookups search; it is set once in the
	 * static block.
	 */
	static JDomXMLUtil xml;
	
	/**
	 * Maps a class id to its TypeObj list in document order. It is a plain HashMap, written only
	 * by XML2Memory while init holds lockObj.
	 */
	public static final Map<String, List<TypeObj>> classMap = new HashMap<String, List<TypeObj>>();
	
	/**
	 * Keyed by type name. getItemByType puts that type's item list here, and XML2Memory then puts
	 * the TypeObj under the same key, so after init the value is the TypeObj.
	 */
	public static final Map  typeMap =  Collections.synchronizedMap(new HashMap());
	
	/**
	 * Holds two key shapes: a bare type name maps to the type desc, and "type.code" maps to the
	 * item desc. For example, type "gender" with item code "M" and desc "Male" gives "gender.M" ->
	 * "Male".
	 */
	static Map<String,String> itemCodeMap = Collections.synchronizedMap(new HashMap());
	
	/**
	 * The reverse of itemCodeMap: a bare type desc maps to the type name, and "type.desc" maps to
	 * the item code, e.g. "gender.Male" -> "M".
	 */
	static Map itemDescMap = Collections.synchronizedMap(new HashMap());

	
	/**
	 * Keyed "type.code" for items at every depth, so all codes under one type share a single key
	 * space.
	 */
	static Map<String, ExItemObj> itemMap = Collections.synchronizedMap(new HashMap<String, ExItemObj>());
	
    /**
     * Plain HashMap keyed by the name passed to reg.
     */
    static Map<String, IDictMethod> methodMap = new HashMap<String,IDictMethod>();

	/**
	 * Guards both the static setup and init, and isInited is only read or written while holding
	 * it.
	 */
	private static final Object lockObj = new Object();
	static boolean isInited = false;
	static{
		try{
			// The shared document is dict.xml's (DictUtil.dictXML), an empty dict root only when it
			// could not be read; DB2XML fills it in place, so every reader sees the same tree.
			synchronized(lockObj){
				xml = DictUtil.dictXML;
				if(xml == null){
					xml = new JDomXMLUtil();
					xml.parseXML("<?xml version=\"1.0\" encoding=\"UTF-8\"?><dict></dict>");
				}
			}
		}catch(Exception e){
			// The failure is only logged, so the class still loads.
			log.error(e.getMessage(), e);
		}
		
	}
	
	public static void init() throws Exception{
		synchronized(lockObj){
			// Runs once per JVM after a load that succeeded; a failed load is thrown to the caller and
			// tried again on the next call, on the document as it was before it.
			if(isInited){
				return;
			}
			// A deep copy of the root, taken before DB2XML appends anything, so a failed load can
			// be undone.
			Element before = (Element) xml.getRootElement().clone();
			try{
				log.info("开始将字典库导出到临时文件.....");
				DB2XML();
				log.info("文件导出完成！");
				log.info("开始将字典缓冲至内存");
				XML2Memory();
				log.info("字典已缓冲至内存");
			}catch(Exception e){
				log.error("数据字典初始化失败", e);
				// Moves the copied children back into the live root, replacing everything DB2XML
				// added. Entries already put into the static maps are not cleared.
				xml.getRootElement().setContent(before.removeContent());
				throw e;
			}
			// Set only after both steps return, so a second call becomes a no-op.
			isInited = true;
		}
	}


	@Override
	public void reg(String name, Class regClz) throws IllegalAccessException, InstantiationException {
		// The first registration of a name wins; a duplicate throws instead of replacing it.
		// regClz needs a no-arg constructor and must implement IDictMethod, or newInstance or the
		// cast fails.
		if(methodMap.get(name)!=null){
			throw new InstantiationException(new StringBuilder("字典分类").append(name).append("已经存在").toString());
		}
		methodMap.put(name, (IDictMethod)regClz.newInstance());
	}
	
	
	
	/**
	 * Level-0 rows, in code order, create or reuse a class element matched by id and a type
	 * element matched by name within that class. Every row then gets a new item element appended.
	 */
	public static void DB2XML() throws Exception{
		QuickDAC qdac = new QuickDAC();
		try{
			qdac.preparedSql("select * from dictionary where fi_Level=0 order by fs_Item_Code");
			List<ItemObj> itemList = qdac.getList(ItemObj.class);
			// With no level-0 rows, the deeper levels are not loaded either.
			if(itemList != null && itemList.size() > 0){
				Element[] classEle;
				Element[] typeEle;
				Element itemEle;;
				for(ItemObj itemObj:itemList){
					classEle = xml.getElementByNameAndAttribValue("class", "id", itemObj.getFsClass());
					if(AssertUtil.isEmpty(classEle)){
						classEle = new Element[]{xml.addElement(xml.getRootElement(), "class")};
					}
					// Rewritten on every row, so for a type spread over several rows, the desc
					// from the last row is the one kept.
					classEle[0].setAttribute("id", itemObj.getFsClass());
					// 取得当前类型元素
					typeEle = xml.getElementsByParentAndAttrib(classEle[0], "name", itemObj.getFsType(), "type");
					// 如果不存在, 创建之
					if(AssertUtil.isEmpty(typeEle)) {
						typeEle = new Element[]{xml.addElement(classEle[0], "type")};
					}
					typeEle[0].setAttribute("name", itemObj.getFsType());
					typeEle[0].setAttribute("desc", itemObj.getFsTypeDesc());
					// 创建当前字典节点
					itemEle = new Element("item");
					itemEle.setAttribute("code", itemObj.getFsItemCode());
					itemEle.setAttribute("desc", itemObj.getFsItemDesc());
					itemEle.setAttribute("uuid", itemObj.getFsDictItemId());
					itemEle.setAttribute("status", itemObj.getFsStatus());
					typeEle[0].addContent(itemEle);			
				}
				//如果有多层级item,分层级插入
				qdac.preparedSql("select max(fi_Level) as maxLevel from dictionary");
				// executeCount is used here to read the single max value. Levels go up in order
				// because each parseBylevel pass needs its parents already placed.
				int maxLevel = qdac.executeCount();
				for(int i=1;i<=maxLevel;i++){
					parseBylevel(xml,i);
				}	
			}
		}finally{
			// Releases the data access object even when a query throws.
			qdac.destory();
		}
	}

	public static void face2XML() throws Exception{
		
	}
	
	public static void XML2DB(JDomXMLUtil xml) throws Exception{
		Element[] topLevelEles = xml.getElements("class.type.item");
		if(topLevelEles != null){
			ExItemObj itemObj;
			for(Element topLevelEle : topLevelEles){
				itemObj = new ExItemObj();
				copyFromEle(itemObj, topLevelEle, 0);
				
			}
		}
	}
	
	private static void copyFromEle(ExItemObj itemObj, Element ele, int level){
		itemObj.setFsDictItemId(ele.getAttributeValue("uuid"));
		itemObj.setFsItemCode(ele.getAttributeValue("code"));
		itemObj.setFsItemDesc(ele.getAttributeValue("desc"));
		// 层级为0时取自身的 uuid
		// 当层数大于0级时, 在XML 中父级为item 父级对象
		itemObj.setFsParentType(level > 0 ? ele.getParentElement().getAttributeValue("code") : 
			ele.getAttributeValue("uuid"));
		
		itemObj.setFsDictItemId(ele.getAttributeValue("uuid"));
		itemObj.setFsDictItemId(ele.getAttributeValue("uuid"));
	}
	
	/**
	 * 通过差分法来将字典库中的数据存放到XML 文件中: 首先取得所有的第0级数据组成的分类基础, 再
	 * 分次从第1-N级取数,再插入到已存在的分类和类型之中
	 * @param _xml XML 操作对象
	 * @param level 字典的层级
	 * @throws Exception 
	 */
	private static void parseBylevel(JDomXMLUtil _xml,int level) throws Exception{
		QuickDAC qdac = new QuickDAC();
		try{
			qdac.preparedSql(new StringBuilder("select * from dictionary where fi_Level=").append(level).append(
				" order by fs_Item_Code").toString());
			List<ItemObj> itemList = qdac.getList(ItemObj.class);
			if(itemList != null && itemList.size() > 0){
				String parentType;
				Element typeEle;
				Element item;
				StringBuilder eleStr;
				for(ItemObj itemObj:itemList){
					parentType = itemObj.getFsParentType();
					// Finds the type by name across all classes and takes the first match, so a
					// type name shared by two classes resolves to the first one. A row whose type
					// is absent throws on [0].
					typeEle = _xml.getElementByNameAndAttribValue("class.type", "name", itemObj.getFsType())[0];
					eleStr = new StringBuilder("item");
					
					// The path gets one "item" step per level, matching how deep the parents sit
					// below the type: level 1 gives "item" (the level-0 items), and level 3 gives
					// "item.item.item".
					for(int j = 1; j < level; j++){
						eleStr.append(".item");
					}
					// Takes the first item at that depth whose code equals the row's parent type;
					// a row with no such parent throws.
					item = _xml.addElement(_xml.getElementsByParentAndAttrib(typeEle, "code",parentType, eleStr.toString())[0], "item");
					item.setAttribute("code", itemObj.getFsItemCode());
					item.setAttribute("desc", itemObj.getFsItemDesc());
					item.setAttribute("uuid", itemObj.getFsDictItemId());
					item.setAttribute("status", itemObj.getFsStatus());
				}	
			}
		}finally{
			qdac.destory();
		}
	}

	/**
	 * 将字典的内容加载到Map 中去
	 * @throws Exception
	 */
	private static void XML2Memory() throws Exception{
		// Every class gets a classMap entry, even one with no types (an empty list). Later classes
		// with the same id replace earlier ones.
		Element[] clsEles = xml.getElements("class");
		if(!AssertUtil.isEmpty(clsEles)){
			List<TypeObj> clsList;
			TypeObj typeObj;
			for(Element clsEle : clsEles){
				clsList = new ArrayList<TypeObj>();
				Element[] typeEles = xml.getElementsByParent(clsEle, "type");
				if(!AssertUtil.isEmpty(typeEles)){
					for(Element typeEle : typeEles){
						typeObj = new TypeObj(typeEle);
						typeMap.put(typeObj.getTypeID(), typeObj);
						clsList.add(typeObj);
					}
				}
				classMap.put(clsEle.getAttributeValue("id"), clsList);
			}
		}
	}
	
	/**
	 * 通过classID 取得类型列表: 先查 classMap, 没有时从 XML 中解析
	 * @return
	 * @throws Exception 
	 */
	private static ArrayList getTypeByClass(String _className) throws Exception{
		// A hit returns the cached list itself, which is an ArrayList built by XML2Memory. A miss
		// parses from the tree instead; building those TypeObjs registers their items into the
		// maps again, but the result is not put into classMap.
		ArrayList rList = new ArrayList();
		if(classMap != null && classMap.get(_className) != null){
			return (ArrayList)classMap.get(_className);
		}else{
			Element[] clsEles = xml.getElementByNameAndAttribValue("class", "id", _className);
			if(!AssertUtil.isEmpty(clsEles)){
				TypeObj typeObj;
				for(Element clsEle : clsEles){
					Element[] typeEles = xml.getElementsByParent(clsEle, "type");
					if(!AssertUtil.isEmpty(typeEles)){
						for(Element typeEle : typeEles){
							typeObj = new TypeObj(typeEle);
							rList.add(typeObj);
						}
					}
				}
			}
		}
		return rList;
	}
	
	/**
	 * 通过类型元素取得对应的列表数据,并注册到缓存中
	 * @param _ele 字典类型的元素
	 * @return
	 * @throws Exception 
	 */
	public static List getItemByType(Element _ele) throws Exception{
		// _ele must sit under a class element, because the class id is read from its parent. The
		// type-level keys are registered even when the type has no items.
		List rList = new ArrayList();
		String typeid = _ele.getAttributeValue("name");
		//默认的直接取值,则直接用局部变量加上类型作为级联用作注册
		itemCodeMap.put(typeid,_ele.getAttributeValue("desc"));
		// 默认的以描述作主键的排列,则直接用描的符号值,加上类型ID 作为主键用作注册
		itemDescMap.put(_ele.getAttributeValue("desc"),typeid);
		Element[] itemEle = xml.getElementsByParent(_ele, "item");
		String itemCode;
		String itemDesc;
		ExItemObj obj;
		if(!AssertUtil.isEmpty(itemEle)){
			for(Element anItemEle:itemEle){
				itemCode = anItemEle.getAttributeValue("code");
				itemDesc = anItemEle.getAttributeValue("desc");
				//默认的直接取值,则直接用局部变量加上类型作为级联用作注册
				itemCodeMap.put(new StringBuilder(String.valueOf(typeid)).append(".").append(itemCode).toString(),itemDesc);
				// 默认的以描述作主键的排列,则直接用描的符号值,加上类型ID 作为主键用作注册
				itemDescMap.put(new StringBuilder(String.valueOf(typeid)).append(".").append(itemDesc).toString(),itemCode);
				obj = new ExItemObj();
				obj.setFsDictItemId(anItemEle.getAttributeValue("uuid"));
				obj.setFsClass(_ele.getParentElement().getAttributeValue("id"));
				obj.setFsItemCode(itemCode);
				obj.setFsItemDesc(itemDesc);
				obj.setFsType(typeid);
				obj.setFsTypeDesc(_ele.getAttributeValue("desc"));
				obj.setFsStatus(anItemEle.getAttributeValue("status"));
				// Top-level items are level 0; getItemByItem adds one per depth.
				obj.setFiLevel("0");
				obj.setChildren(getItemByItem(obj, anItemEle));
				// Children are put into itemMap during the recursion above, before this put. So if
				// a child has the same code as this item (say both "01" in type T), "T.01" ends as
				// this item in itemMap, but as the child's desc in itemCodeMap, since that put
				// happened first.
				itemMap.put(new StringBuilder(String.valueOf(typeid)).append(".").append(itemCode).toString(), obj);
				rList.add(obj);	
			}
			// Only types with at least one item get this list entry.
			typeMap.put(typeid, rList);
		}
		return rList;
	}
	
	/**
	 * 通过父级对象取得对应的子女节点
	 * @param _pObj 父级对象
	 * @param _ele	父级对象对应的元素
	 * @return
	 * @throws Exception 
	 */
	public static List getItemByItem(ExItemObj _pObj, Element _ele) throws Exception{
		// Recurses once per nested item element, depth first. Children inherit class, type and
		// type desc from _pObj, and their parent type is the parent's item code.
		ArrayList rList = new ArrayList();
		Element[] itemEle = xml.getElementsByParent(_ele, "item");
		String itemCode;
		String itemDesc;
		ExItemObj obj;
		if(!AssertUtil.isEmpty(itemEle)){
			for(Element anItemEle:itemEle){
				itemCode = anItemEle.getAttributeValue("code");
				itemDesc = anItemEle.getAttributeValue("desc");
				//默认的直接取值,则直接用局部变量加上类型作为级联用作注册
				itemCodeMap.put(new StringBuilder(String.valueOf(_pObj.getFsType())).append(".").append(itemCode).toString(), itemDesc);
				// 默认的以描述作主键的排列,则直接用描的符号值,加上类型ID 作为主键用作注册
				itemDescMap.put(new StringBuilder(String.valueOf(_pObj.getFsType())).append(".").append(itemDesc).toString(), itemCode);
				obj = new ExItemObj();
				obj.setFsDictItemId(anItemEle.getAttributeValue("uuid"));
				obj.setFsClass(_pObj.getFsClass());
				obj.setFsItemCode(itemCode);
				obj.setFsItemDesc(itemDesc);
				obj.setFsType(_pObj.getFsType());
				obj.setFsTypeDesc(_pObj.getFsTypeDesc());
				obj.setFsParentType(_pObj.getFsItemCode());
				obj.setParent(_pObj);
				obj.setFsStatus(anItemEle.getAttributeValue("status"));
				// Level is the parent's plus one, e.g. 0, then 1, then 2.
				obj.setFiLevel(Integer.valueOf(_pObj.getFiLevel().intValue() + 1));
				obj.setChildren(getItemByItem(obj, anItemEle));
				itemMap.put(new StringBuilder(String.valueOf(_pObj.getFsType())).append(".").append(itemCode).toString(), obj);
				rList.add(obj);	
			}
		}
		return rList;
	}	
	
}
