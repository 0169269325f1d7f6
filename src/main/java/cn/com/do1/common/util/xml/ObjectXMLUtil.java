package cn.com.do1.common.util.xml;

import cn.com.do1.common.annotation.xml.NodeType;
import cn.com.do1.common.annotation.xml.attribe;
import cn.com.do1.common.annotation.xml.formate;
import cn.com.do1.common.annotation.xml.listElementName;
import cn.com.do1.common.annotation.xml.node;
import cn.com.do1.common.util.AssertUtil;
import cn.com.do1.common.util.reflation.ClassTypeUtil;
import cn.com.do1.common.util.string.StringUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdom.CDATA;
import org.jdom.Element;

/**
 * 从Object与Xml文档之间相互转换的工具类
 */
public class ObjectXMLUtil {
	 
	/**
	 * 把一个对象转换成XML
	 * @param obj
	 * @return
	 */
	public static String o2xml(Object obj,String rootName)throws Exception{
		// The returned text is whatever JDomXMLUtil.toString produces for the built document.
		return o2JDom(obj,rootName).toString();
	}
	
	/**
	 * 把XML转换成一个对象
	 * @param xmlStr
	 * @param obj
	 * @return
	 * @throws Exception
	 */
	public static Object xml2o(String xmlStr,Object obj)throws Exception{
		JDomXMLUtil xml=new JDomXMLUtil();
		xml.parseXML(xmlStr);
		return xml2o(xml,obj);
	}
	
	/**
	 * @param xml
	 * @param obj
	 * @return
	 */
	private static Object xml2o(JDomXMLUtil xml,Object obj)throws Exception{
		
		return (getObjFromEle(xml,xml.getRootElement(),obj));
	}
	
	/**
	 * 
	 * @param xml
	 * @param ele
	 * @param obj
	 * @return
	 * @throws Exception
	 */
	public static Object getObjFromEle(JDomXMLUtil xml,Element ele,Object obj)throws Exception{
		// Only fields declared on the object's own class are read here; inherited fields are
		// skipped, unlike the object-to-XML direction, which walks superclasses.
		Field [] fields=obj.getClass().getDeclaredFields();//根据类的类型获取类中的属性
		for (int i = 0; i < fields.length; i++) {//在类中遍历定义的属性
			fields[i].setAccessible(true);//设置属性的访问权限，适用于私有的属性设置
			if(fields[i].isAnnotationPresent(node.class)){	//注释说明了该属性是结点类型
				if (ClassTypeUtil.isCollection(fields[i].getType())) {	
					//注释说明了该属性是集合类型
					putCollectionNode2Obj(xml,ele,fields[i],obj);
				} else if (ClassTypeUtil.isMap(fields[i].getType())) { 
					//注释说明该属性是Map结构类型
					putMapNode2Obj(xml,ele,fields[i],obj);
				} else {
					// Any node field that is neither a collection nor a map is filled as a single
					// child element or its text.
					putNode2Obj( xml,ele, fields[i],obj);
				}
			}else if(fields[i].isAnnotationPresent(attribe.class)){//注释说明了该属性是属性类型
					// The attribute is looked up by the field name; an absent attribute sets the
					// field to null.
					putAttr2Obj(ele,fields[i],obj);
			}
		}
		
		// The same instance passed in is filled and returned, so callers may ignore the result.
		return obj;
	}
	
	/**
	 * 往obj中填充Collection属性值
	 * @param xml
	 * @param ele xml文件的父节点
	 * @param field 类反射器
	 * @param obj 父类对象
	 * @throws Exception
	 */
	private static void putCollectionNode2Obj(JDomXMLUtil xml,Element ele,Field field,Object obj)throws Exception{
		String nodeName=field.getName();
		Element nodeEle=xml.getSingleElementsByParent(ele,nodeName);
		Object tempObj=new ArrayList();//创建需要设定的属性值
		// A fresh ArrayList replaces any existing value, so the field type must accept an
		// ArrayList.
		field.set(obj, tempObj);
		
		node nodeAnno=field.getAnnotation(node.class);//获取节点的注解
		// classType must name a class with a public no-argument constructor, because each child is
		// built with newInstance.
		Class nodeClass=Class.forName(nodeAnno.classType());//获取节点的注解中由用户定义的属性值，可以通过该值获取属性类等
		// CONTENT collections are rejected only after the field has already been set to an empty
		// list.
		if(NodeType.CONTENT.equals(nodeAnno.value())){
			throw new Exception("\u4ece\u6587\u672c\u8f6c\u5bf9\u8c61\u7684\u8fc7\u7a0b\u4e2d\u4e0d\u652f\u6301Collection\u7c7b\u578b\u7684CONTENT\u7ed3\u70b9");
		}
		// A missing element leaves the field an empty list.
		if(nodeEle==null){
			return;
		}
		//将XML的Element转化成List
		List<Element> childElement=nodeEle.getChildren();
		Element element;
		Object nodeObj;
		for(Iterator it=childElement.iterator();it.hasNext();){//从List中取出Element
			element = (Element) it.next();
			nodeObj=nodeClass.newInstance();
			getObjFromEle(xml,element,nodeObj);//每个子结点对应集合中的一个对象
			((Collection)tempObj).add(nodeObj);//将一个对象封装进传来的tempObj中
		}
		
		
	}
	/**
	 * 往obj中添加MAP类型的数据
	 * @param xml
	 * @param ele xml文件的父节点
	 * @param field 类反射器
	 * @param obj 父类对象
	 * @throws Exception
	 */
	private static void putMapNode2Obj(JDomXMLUtil xml,Element ele,Field field,Object obj)throws Exception{
		String nodeName=field.getName();
		Element nodeEle=xml.getSingleElementsByParent(ele,nodeName);
		Object tempObj=field.get(obj);
		
		if(tempObj==null){
			// The declared field type must be a concrete Map class, since an interface type cannot
			// be instantiated.
			tempObj = field.getType().newInstance();
			field.set(obj, tempObj);
		}

		Map objMap=(Map)tempObj;

		node nodeAnno=field.getAnnotation(node.class);//获取节点的注解
		if(NodeType.CONTENT.equals(nodeAnno.value())){
			throw new Exception("\u4ece\u6587\u672c\u8f6c\u5bf9\u8c61\u7684\u8fc7\u7a0b\u4e2d\u4e0d\u652f\u6301MAP\u7c7b\u578b\u7684CONTENT\u7ed3\u70b9");
		}
		
		// As with collections, a missing element leaves the map as it is.
		if(nodeEle==null){
			return;
		}
		//将XML的Element转化成List
		List<Element> childElement=nodeEle.getChildren();
		Element mapEle;
		for(Iterator it=childElement.iterator();it.hasNext();){//从List中取出Element
			mapEle=(Element)it.next();
			// Children with the same name overwrite one another, so the last one wins; values are
			// the element's text.
			objMap.put(mapEle.getName(), mapEle.getValue());//直接Get
		}
		
		
	}
	/**
	 * 往obj中添加一个Obj属性值
	 * @param xml
	 * @param ele xml文件的父节点
	 * @param field 类反射器
	 * @param obj 父类对象
	 * @throws Exception
	 */
	private static void putNode2Obj(JDomXMLUtil xml,Element ele,Field field,Object obj)throws Exception{
		String nodeName=field.getName();
		Element nodeEle=xml.getSingleElementsByParent(ele,nodeName);
		node nodeAnno=field.getAnnotation(node.class);//获取节点的注解
		// A missing element leaves the field unchanged rather than clearing it.
		if(nodeEle!=null){//存在指定名称的结点
			if(NodeType.CONTENT.equals(nodeAnno.value())){
				// CONTENT nodes store the raw text, so the field must be able to hold a String.
				field.set(obj, nodeEle.getValue());
			}else{//当结点类型为ELEMENT时，递归调用该方法
				Object valueObj=field.get(obj);//其中valueObj，放置的是属性值，而非该属性的所在类对象
				if(valueObj==null){
					// An existing value is reused and filled in place; otherwise the field type
					// needs a no-argument constructor.
					valueObj=field.getType().newInstance();
				}
				field.set(obj, valueObj);
				getObjFromEle(xml,nodeEle,valueObj);//递归调用，继续获取valueObj的属性值	
			}
		}
		
	}
	
	/**
	 * 从xml文档中获取指定结点的属性来赋值对象属性
	 * @param ele
	 * @throws IllegalAccessException 
	 */
	private static void putAttr2Obj(Element ele,Field field,Object obj)throws IllegalAccessException {
		String attrName=field.getName();
		field.set(obj, ele.getAttributeValue(attrName));
	}
	/**
	 * 把一个对象装换成JDomXml
	 * @param obj
	 * @param rootName
	 * @return
	 * @throws Exception
	 */
	public static JDomXMLUtil o2JDom(Object obj,String rootName) throws Exception{
		JDomXMLUtil xml=new JDomXMLUtil();		
		// rootName is inserted unescaped into the tag, so it must be a valid XML element name.
		xml.parseXML(new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><").append(rootName).append("></").append(rootName).append(">").toString());
		
		addObj2Ele(xml,xml.getRootElement(), obj);
		return xml;
	}
	
	/**
	 * @param xml 目标xml
	 * @param parent 父结点
	 * @param obj 原类对象
	 * @throws Exception
	 */
	private static void addObj2Ele(JDomXMLUtil xml,Element parent, Object obj) throws Exception{
		if( obj==null){
			return;
		}else {
			Class objClass=obj.getClass();
			//注意instanceof方法会无视Null值，所以在程序开头声明if(obj==null)
			if(ClassTypeUtil.isCollection(objClass)){
				Collection objCollection=(Collection)obj;
				for (Object eleObj:objCollection) {
					// Collection elements are written straight under parent with no wrapper
					// element, so items of the same shape share one element.
					addObj2Ele(xml,parent,eleObj);
				}
				return;
			} else if(ClassTypeUtil.isMap(objClass)){
				Map objMap=(Map)obj;
				for (Object key:objMap.keySet()) {
					String keyStr=key.toString();
					Element tempEle=xml.addElement(parent, keyStr);
					// The element is named by the key's string form; the value is looked up by the
					// key itself.
					addObj2Ele(xml,tempEle, objMap.get(key));
				}
				return;
			}else if(ClassTypeUtil.isString(objClass)){
				// The text is added after any existing children of parent, so list items and
				// sibling elements are kept.
				CDATA data=new CDATA(StringUtil.getStringValue(obj, null, ""));
				parent.addContent(data);
				return;
			}else if(ClassTypeUtil.isNumberType(objClass)){
				parent.addContent(obj.toString());
				return;
			}else if(ClassTypeUtil.isData(objClass)){
				// Dates are always written in the fixed pattern, with no @formate override at this
				// level.
				parent.addContent(StringUtil.getStringValue(obj, "yyyy-MM-dd HH:mm:ss", ""));
				return;
			}else{
				// Subclass fields come first, followed by each superclass's fields in turn, up to
				// Object.
				Field[] fields=getField(obj.getClass());//根据类的类型获取类中的属性，注意，如果类集成某个父类，将会把多个类的属性同时取出
				for (int i = 0; i < fields.length; i++) {//在类中遍历定义的属性
					fields[i].setAccessible(true);//设置属性的访问权限，适用于私有的属性设置	
					if(fields[i].isAnnotationPresent(attribe.class)){//注释说明了该属性是属性类型
						addAttr2Ele(parent,fields[i],obj);
					}else{
						if (ClassTypeUtil.isCollection(fields[i].getType())) {	//注释说明了该属性是集合类型							
							addCollectionNode2Ele(xml,parent,fields[i],obj);
						} else if (ClassTypeUtil.isMap(fields[i].getType())) { //注释说明该属性是Map结构类型
							addMapNode2Ele(xml,parent,fields[i],obj);
				  		} else {//否则，一律认为是节点类型	
							addNode2Ele(xml,parent,fields[i],obj);							
						}	
					}
				}
				return;
			} 
		}
	}
	
	/**
	 * 获取指定对象全部属性，如果指定对象父类不为空，则递归从父类获取并返回全部
	 * @param cls
	 * @return
	 */
	private static Field [] getField(Class<? extends Object> cls){
		// For example, a class with 2 fields whose superclass has 3 produces 5 fields, the
		// subclass's 2 first.
		Field [] fields=cls.getDeclaredFields();//获取当前类中声明的属性
		if(cls.getSuperclass()!=null){
			Field [] sf=getField(cls.getSuperclass());
			if(!AssertUtil.isEmpty(sf)){
				Field [] tmp=new Field[fields.length+sf.length];
				System.arraycopy(fields, 0, tmp, 0, fields.length);
				System.arraycopy(sf, 0, tmp, fields.length, sf.length);
				fields=tmp;
			}
		}
		
		return fields;
	}
	
	/**
	 * 将一个obj中的单一对象添加到parent中，在这里如果没有注解的node则自动认为是ELEMENT
	 * @param xml
	 * @param parent
	 * @param field
	 * @param obj
	 * @throws Exception
	 */
	private static void addNode2Ele(JDomXMLUtil xml,Element parent,Field field,Object obj) throws Exception{
		String fieldName=field.getName();
		Object valueObj=field.get(obj);//取得属性值		
		node nodeAnno=field.getAnnotation(node.class);
		
		// Only a field annotated ELEMENT is expanded; unannotated fields and CONTENT fields are
		// written as text.
		if(nodeAnno!=null&& NodeType.ELEMENT.equals(nodeAnno.value())){//注解为ELEMENT时，递归添加属性值中带注解的子属性
			// A null field value writes no element; only the value's own declared fields are
			// visited, and only annotated ones are written.
			if(valueObj==null){
				return;
			}
			Element tempEle=xml.addElement(parent, fieldName);
			Field[] fields=valueObj.getClass().getDeclaredFields();//根据类的类型获取类中的属性
			for (Field childField:fields) {
				childField.setAccessible(true);
				if(childField.isAnnotationPresent(node.class)){
					addNode2Ele(xml,tempEle,childField,valueObj);
				}
				if(childField.isAnnotationPresent(attribe.class)){
					addAttr2Ele(tempEle,childField,valueObj);
				}
			}
		}else{
			// The CDATA annotation here is the project's own marker, not the JDOM CDATA class.
			if(field.isAnnotationPresent(cn.com.do1.common.annotation.xml.CDATA.class)){
				CDATA data=new CDATA(getObjValue(field, obj));
				xml.addElement(parent, fieldName).setContent(data);
			}else{
				xml.addElement(parent, fieldName,getObjValue(field, obj));
			}          
		}	 
	}
	
	/**
	 * 将一个obj中的集合属性对象添加到parent中
	 * 强调：不能以继承Collection/List的对象作为复杂XML对象的结点属性
	 * @param xml
	 * @param parent
	 * @param field
	 * @param obj
	 * @throws Exception
	 */
	private static void addCollectionNode2Ele(JDomXMLUtil xml,Element parent,Field field,Object obj) throws Exception{
		listElementName listName=field.getAnnotation(listElementName.class);
		String fieldName=field.getName();
		Object tempObj=field.get(obj);		
		if(tempObj==null){//判断是否置空当前属性
			return;	
		}		
		Collection objList=(Collection)tempObj;
		node nodeAnno=field.getAnnotation(node.class);
		// CONTENT collections are flattened into parent with no wrapper named after the field.
		if(nodeAnno!=null&& NodeType.CONTENT.equals(nodeAnno.value())){
			for (Object ele:objList) {	//遍历LIST
				addObj2Ele(xml,parent,ele);
			}
		}else{
			Element tempEle=xml.addElement(parent, fieldName);
			for (Object ele:objList) {	//遍历LIST
				if(listName!=null){
					// With listElementName set, each item gets its own wrapper; for example, a
					// list of 2 gives field, then item, item.
					addObj2Ele(xml,xml.addElement(tempEle,listName.value()), ele);
				}else{
					addObj2Ele(xml,tempEle, ele);
				}
			}
		}
	}
	
	/**
	 * 将一个obj中的MAP属性对象添加到parent中
	 * @param xml
	 * @param parent
	 * @param field
	 * @param obj
	 * @throws Exception
	 */
	private static void addMapNode2Ele(JDomXMLUtil xml,Element parent,Field field,Object obj) throws Exception{
		String fieldName=field.getName();
		Object tempObj=field.get(obj);
		if(tempObj==null){//判断是否置空当前属性
			return;
		}
		Map objMap=(Map)tempObj;
		node nodeAnno=field.getAnnotation(node.class);
		// CONTENT maps write one element per key directly under parent; otherwise the keys are
		// nested under an element named after the field.
		if(nodeAnno!=null&& NodeType.CONTENT.equals(nodeAnno.value())){
			Set keySet=objMap.keySet();
			if(keySet!=null&&keySet.size()>0){
				for(Object keyObj:keySet){
					String key=keyObj.toString();
					Element tempEle=xml.addElement(parent, key);
					addObj2Ele(xml,tempEle, objMap.get(keyObj));		
				}
			}
		}else{
			Element tempEle=xml.addElement(parent, fieldName);
			Set keySet=objMap.keySet();
			if(keySet!=null&&keySet.size()>0){
				for(Object keyObj:keySet){
					String key=keyObj.toString();
					Element keyEle=xml.addElement(tempEle, key);
					addObj2Ele(xml,keyEle, objMap.get(keyObj));
				}
			}
		}
		
	}
	/**
	 * 将一个obj中的属性添加到parent中
	 * @param parent
	 * @param field
	 * @param obj
	 * @throws Exception
	 */
	private static void addAttr2Ele(Element parent,Field field,Object obj) throws Exception{
		String fieldName=field.getName();
		// Collection-typed attributes are rejected even when their value is null.
		if(ClassTypeUtil.isCollection(field.getType())||ClassTypeUtil.isList(field.getType())){
			throw new Exception("Collection\u6216List\u5bf9\u8c61\u4e0d\u80fd\u505a\u4e3a\u5c5e\u6027");
		}else if(ClassTypeUtil.isMap(field.getType())){
			Object tempObj=field.get(obj);
			if(tempObj==null){//判断是否置空当前属性
				return;
			}
			Map objMap=(Map)tempObj;
			Set keySet=objMap.keySet();
			if(keySet!=null&&keySet.size()>0){
				for(Object keyObj:keySet){
					String key=keyObj.toString();
					// Each map entry becomes its own attribute, so keys must be valid attribute
					// names; a missing value is written as "null".
					parent.setAttribute(key,String.valueOf(objMap.get(keyObj)));
				}
			}
		}else{
			parent.setAttribute(fieldName,getObjValue(field, obj));//直接认为是一个属性
		}
	}
	
	/**
	 * @param field
	 * @param obj
	 * @return
	 * @throws Exception
	 */
	private static String getObjValue(Field field,Object obj)throws Exception{
		Object valueObj=field.get(obj);
		formate formate = field.getAnnotation(formate.class);//获取格式化注解
		String formateStr=null;
		if(formate==null){
			formateStr=null;
		}else{
			formateStr=formate.value();
		}
		
		// A null value becomes ""; with no @formate annotation, the null format leaves StringUtil
		// to apply its default rendering.
		return StringUtil.getStringValue(valueObj, formateStr, "");
	}
	
}
