/*
 * Builds text for a dictionary admin screen: a script of tree-node assignments covering every
 * class, type and item, and a path string for one item. getDictTree reads the class keys from
 * DictionaryMap, gets each class's types and each type's top-level items from DictOperater, and
 * hands deeper items to appendChild, which recurses. The static block loads dict/dict.xml once,
 * when the class is initialised, into the shared dictXML field. getDictPath climbs an item's
 * parent chain to its root and prepends each level.
 */
package cn.com.do1.common.dictionary;

import cn.com.do1.common.dictionary.vo.ExItemObj;
import cn.com.do1.common.exception.BaseException;
import cn.com.do1.common.util.AssertUtil;
import cn.com.do1.common.util.web.WebUtil;
import cn.com.do1.common.util.xml.JDomXMLUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DictUtil {
    private static final Logger log = LoggerFactory.getLogger(DictUtil.class);

    /**
     * 字典表XML数据
     */
    public static JDomXMLUtil dictXML = null;

    static {
        try {
            // The resource is resolved on the classpath through the current thread's context class
            // loader, so it must sit at dict/dict.xml in that loader's view.
            dictXML = new JDomXMLUtil(Thread.currentThread().getContextClassLoader().getResourceAsStream("dict/dict.xml"));
        } catch (Exception e) {
            // The exception is only logged, so the class still initialises and dictXML stays null.
            log.error(e.getMessage(), e);
        }
    }

    /**
     * 逻辑关系：
     * 类 -> 字典类型 -> 字典值
     * 装载类、字典类型、字典值
     * 输出树结构的脚本
     *
     * @return 返回字典的树结构
     * @throws Exception
     */
    public static String getDictTree() throws Exception, BaseException {
        // Called before any class, type or item is read, so the walk below runs only after this
        // check.
        DictOperater.checkDict();
        StringBuilder HTML = new StringBuilder("");
        //类
        HTML.append("tree.nodes['0_dict'] = 'text:字典表';");
        // The tree has a root node, then one node per class, one node per type, and then
        // the items. Node keys are built by joining parent and child ids with "_".
        Set<String> sets = DictionaryMap.classMap.keySet();
        if (!AssertUtil.isEmpty(sets)) {
            for (String cls : sets) {
                // Class nodes are keyed "dict_" plus the class name; type nodes use "class_typeID"
                // and item nodes use "typeID_itemId", so each key begins with its parent's id.
                HTML.append("tree.nodes['dict_").append(cls);
                HTML.append("'] = \"text:").append(cls).append(";method:doChoose('','');\";");
                //字典类型
                ArrayList typeList = DictOperater.getTypeByClass(cls);
                if (typeList != null) {
                    for (Object aType : typeList) {
                        TypeObj typeObj = (TypeObj) aType;
                        HTML.append("tree.nodes['").append(cls).append("_").append(typeObj.getTypeID());
                        // Each node value is a ";"-separated list of key:value pairs (text,
                        // method, icon), so any ";" in a description is removed to keep it from
                        // splitting the text.
                        HTML.append("'] = \"text:").append(WebUtil.outString(typeObj.getTypeDesc()).replaceAll(";", ""));
                        HTML.append(";method:doChoose('").append(typeObj.getTypeID()).append("','','true');\";");
                        //字典值
                        List itemList = DictOperater.getChildItemByType(typeObj.getTypeID());
                        if (itemList != null) {
                            for (Object anItem : itemList) {
                                ExItemObj itemObj = (ExItemObj) anItem;
                                // The item id, not the code, is used in the key; appendChild
                                // builds child keys from this same id.
                                String path = itemObj.getFsDictItemId();
                                // Disabled items still appear, but with grey text, a red code and
                                // 'false' as the third doChoose argument instead of 'true'.
                                if (itemObj.isEnable()) {
                                    HTML.append("tree.nodes[\"").append(typeObj.getTypeID()).append("_").append(path).append("\"] = \"text:");
                                    HTML.append(WebUtil.outString(itemObj.getFsItemDesc()).replaceAll(";", "")).append("(").append(itemObj.getFsItemCode()).append(")");
                                    HTML.append(";method:doChoose('").append(typeObj.getTypeID()).append("','").append(itemObj.getFsItemCode()).append("','true');icon:cust2;iconExpand:cust1;\";");
                                } else {
                                    HTML.append("tree.nodes[\"").append(typeObj.getTypeID()).append("_").append(path).append("\"] = \"text:<font color=#cccccc>");
                                    HTML.append(WebUtil.outString(itemObj.getFsItemDesc()).replaceAll(";", "")).append("</font>(<font color=red>").append(itemObj.getFsItemCode()).append("</font>)");
                                    HTML.append(";method:doChoose('").append(typeObj.getTypeID()).append("','").append(itemObj.getFsItemCode()).append("','false');icon:cust2;iconExpand:cust1;\";");
                                }
                                List child = itemObj.getChildren();
                                if (child != null && child.size() > 0) {
                                    for (Object aChild : child) {
                                        appendChild((ExItemObj) aChild, typeObj.getTypeID(), HTML);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return HTML.toString();
    }

    /**
     * 多级节点的递归。
     *
     * @param _itemObj 父节点
     * @param _typeID  字典ID
     * @param _HTML    HTML代码
     */
    public static void appendChild(ExItemObj _itemObj, String _typeID, StringBuilder _HTML) {
        if (_itemObj.isEnable()) {
            // getParent() is called without a check, so only items reached as children (which have
            // a parent) may be passed in.
            _HTML.append("tree.nodes[\"").append(_itemObj.getParent().getFsDictItemId()).append("_").append(_itemObj.getFsDictItemId()).append("\"] = \"text:");
            _HTML.append(WebUtil.outString(_itemObj.getFsItemDesc()).replaceAll(";", "")).append("(").append(_itemObj.getFsItemCode()).append(")");
            _HTML.append(";method:doChoose('").append(_typeID).append("','").append(_itemObj.getFsItemCode()).append("','true');icon:cust2;iconExpand:cust1;\";");
        } else {
            _HTML.append("tree.nodes[\"").append(_itemObj.getParent().getFsDictItemId()).append("_").append(_itemObj.getFsDictItemId()).append("\"] = \"text:<font color=#cccccc>");
            _HTML.append(WebUtil.outString(_itemObj.getFsItemDesc()).replaceAll(";", "")).append("</font>(<font color=red>").append(_itemObj.getFsItemCode()).append("</font>)");
            _HTML.append(";method:doChoose('").append(_typeID).append("','").append(_itemObj.getFsItemCode()).append("','false');icon:cust2;iconExpand:cust1;\";");
        }
        // A parent's node is written before its children's, so each "parentId_childId" key follows
        // the node it hangs under.
        List child = _itemObj.getChildren();
        if (child != null && child.size() > 0) {
            for (Object aChild : child) {
                appendChild((ExItemObj) aChild, _typeID, _HTML);
            }
        }
    }

    /**
     * 获取一个字典值的路径
     *
     * @param _typeANDitem 格式:typeID~itemCode
     * @return 根级->父级->x->x->x->x->x->子级
     * @throws BaseException
     */
    public static String getDictPath(String _typeANDitem) throws BaseException {
        // The input must contain "~"; without it te has one element and te[1] throws
        // ArrayIndexOutOfBoundsException.
        String[] te = _typeANDitem.split("~");

        ExItemObj itemObj = DictOperater.getItem(te[0], te[1]);
        StringBuilder sb = new StringBuilder();

        //装值~值直到顶级
        while (itemObj.hasParent()) {
            // "@^@" is added only once sb holds an entry, so no separator trails. For type T,
            // class K and chain A→B→C with C passed in, the loop gives "T~B@^@T~C" and the result
            // is "K@^@T@^@T~A@^@T~B@^@T~C".
            if (sb.length() > 1) {
                sb.insert(0, "@^@");
            }
            sb.insert(0, te[0] + "~" + itemObj.getFsItemCode());
            itemObj = itemObj.getParent();
        }
        if (sb.length() > 1) {
            sb.insert(0, "@^@");
        }
        // For a root item the loop never runs, sb is empty, and the result is "K@^@T@^@T~A".
        sb.insert(0, "@^@" + te[0] + "~" + itemObj.getFsItemCode());
        //值~值
        sb.insert(0, "@^@" + te[0]);
        // The class comes from the root item, since itemObj now points at the top of the chain.
        sb.insert(0, itemObj.getFsClass());
        return sb.toString();
    }
}
