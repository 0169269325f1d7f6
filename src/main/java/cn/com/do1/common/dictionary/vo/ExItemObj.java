/*
 * Extends the dictionary item record with in-memory tree links and the steps that keep its three
 * copies in step: the database row through QuickDAC, elements of a JDOM XML document, and the
 * DictOperater caches. Status strings decide enabled or disabled; enable walks up toward the root
 * and disable walks down the subtree, and each writes only the items whose status it changes.
 * Before a database write, the inherited fields are copied by reflection into a plain ItemObj, so
 * only base-class data reaches the table.
 */
package cn.com.do1.common.dictionary.vo;

import cn.com.do1.common.dac.QuickDAC;
import cn.com.do1.common.dictionary.DictOperater;
import cn.com.do1.common.dictionary.exception.NoFoundDictException;
import cn.com.do1.common.exception.BaseException;
import cn.com.do1.common.util.AssertUtil;
import cn.com.do1.common.util.reflation.ClassUtil;
import cn.com.do1.common.util.reflation.ConvertUtil;
import cn.com.do1.common.util.xml.JDomXMLUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.jdom.Element;

/**
 * 扩展的字典项对象。
 * <br>一方面这是一个JavaBean对象，对应于代表字典的数据库表中的一条记录；
 * <br>另一方面这又是一个存放在内存中的具有树结构的字典项数据。
 * <br>实际上在ItemObj中包含有代表树结构的属性。但为了保证功能分离，在这个扩展类中另外添加了代表树结构的属性。
 *
 */
public class ExItemObj extends ItemObj {
    /**
     * Any other status, null included, makes both isEnable and isDisabled return false.
     */
    public final static String STAT_ENABLE="0";
    public final static String STAT_DISABLE="1";

    /**
     * Filled by store_add from the cache when a parent code is set, or through setParent.
     */
    private ExItemObj parent;
    /**
     * Null until store_add or addChild creates a list; elements are cast to ExItemObj wherever
     * they are read.
     */
    private List children;

    /**
     * Copies the inherited values of _obj into this object; parent and children stay null.
     */
    public ExItemObj(ItemObj _obj) throws Exception {
        ConvertUtil.copySuperValue(_obj, this);
    }

    public ExItemObj() {
    }

    public ExItemObj getParent() {
        return parent;
    }

    public void setParent(ExItemObj parent) {
        this.parent = parent;
    }

    public List getChildren() {
        return children;
    }

    public void setChildren(List children) {
        this.children = children;
    }

    public boolean hasParent(){
        if (this.parent != null) {
            return true;
        }
        return false;
    }

    public boolean hasChild(){
        if (this.children != null && this.children.size() > 0) {
            return true;
        }
        return false;
    }

    public boolean isEnable() {
        return STAT_ENABLE.equals(this.getFsStatus());
    }

    public boolean isDisabled() {
        return STAT_DISABLE.equals(this.getFsStatus());
    }

    /**
     * 保存字典项，一般用于显示到列表或树用的XML文件,例如客户端以"class.type.item"的形式方式的XML
     * @param _xml 关联的XML文件
     * @throws BaseException 含有通用架构人员自定义的异常，此异常继承于 {@link Exception}或其子类
     * @throws Exception 系统，或不可预期的导致程序无法正常继续运行的异常
     */
    public void save2ShowXML(JDomXMLUtil _xml) throws BaseException,Exception{
        // File type 1 leaves out the uuid attribute.
        save2XML(_xml,1);
    }

    /**
     * 保存字典项，一般用于操作字典项的控制文件
     * @param _xml 关联的XML文件
     * @throws BaseException 含有通用架构人员自定义的异常，此异常继承于 {@link Exception}或其子类
     * @throws Exception 系统，或不可预期的导致程序无法正常继续运行的异常
     */
    public void save2OpXML(JDomXMLUtil _xml) throws BaseException,Exception{
        save2XML(_xml,0);
    }

    /**
     * 保存字典项到XML文件
     * @param _xml 关联的XML文件
     * @param _fileType 文件类型，0为控制文件，1为显示文件
     * @throws BaseException 含有通用架构人员自定义的异常，此异常继承于 {@link Exception}或其子类
     * @throws Exception 系统，或不可预期的导致程序无法正常继续运行的异常
     */
    public void save2XML(JDomXMLUtil _xml,int _fileType) throws BaseException,Exception{
        // Finds the type element by its name attribute under "class.type" and fails with
        // NoFoundDictException when it is absent. At level 0 the new item goes directly under the
        // type. At level n it goes under the parent found on a path of n "item" segments whose
        // code equals fsParentType, e.g. level 2 searches "item.item". The element is added only
        // to the in-memory document; no save is called here.
        Element newEle = null;
        Element[] typeElement = _xml.getElementByNameAndAttribValue("class.type", "name", this.getFsType());
        if(AssertUtil.isEmpty(typeElement)){
            throw new NoFoundDictException(this.getFsType()+ "分类型不存在于当前词典");
        }

        if (this.getFiLevel()!=0){
            StringBuilder itemPath = new StringBuilder("item");
            for(int i=0;i<this.getFiLevel()-1;i++){
                itemPath. append(".item");
            }
            Element[] itemElement = _xml.getElementsByParentAndAttrib(typeElement[0], "code",this.getFsParentType(), itemPath.toString());
            if(AssertUtil.isEmpty(itemElement)){
                throw new NoFoundDictException (itemPath+"路径下不存在属性CODE为"+this.getFsParentType()+"的字典项");
            }
            // Removing a same-code child first makes a rewrite replace the element instead of
            // adding a second one.
            Element[] existing = _xml.getElementsByParentAndAttrib(itemElement[0], "code",this.getFsItemCode(),"item");
            if(!AssertUtil.isEmpty(existing)){
                itemElement[0].removeContent(existing[0]);
            }
            newEle= _xml.addElement(itemElement[0],"item");
        }
        else{
            newEle= _xml.addElement(typeElement[0],"item");
        }

        newEle.setAttribute("code",this.getFsItemCode());
        newEle.setAttribute("desc",this.getFsItemDesc());
        newEle.setAttribute("status", this.getFsStatus());
        // Only the control file (type 0) records the item id.
        if (_fileType==0){
            newEle.setAttribute("uuid", this.getFsDictItemId());
        }
    }

    /**
     * 从XML文件中删除此字典项
     * @param _xml 关联的XML文件
     * @throws BaseException 含有通用架构人员自定义的异常，此异常继承于 {@link Exception}或其子类
     * @throws Exception 系统，或不可预期的导致程序无法正常继续运行的异常
     */
    public void removeFromXML(JDomXMLUtil _xml) throws BaseException,Exception{

        // Returns without error when the type or the item is not found. An item at level L sits on
        // a path of L+1 "item" segments, e.g. level 0 is "item" and level 1 is "item.item",
        // matching where save2XML puts it. Only the first element with the item's code is removed,
        // and the document is then saved.
        Element[] typeElement = _xml.getElementByNameAndAttribValue("class.type", "name", this.getFsType());
        if(AssertUtil.isEmpty(typeElement)){
            return;
        }
        StringBuilder itemPath = new StringBuilder("item");
        for (int i=0;i<this.getFiLevel();i++){
            itemPath. append(".item");
        }
        Element[] itemElement = _xml.getElementsByParentAndAttrib(typeElement[0], "code",this.getFsItemCode(), itemPath.toString());
        if(AssertUtil.isEmpty(itemElement)){
            return;
        }

        itemElement[0].getParent().removeContent(itemElement[0]);
        _xml.save();

    }

    /**
     * 添加字典项到数据库
     * <p>在添加前，相应的自定义的字典项的DTO是输入数据的载体（只携带了正确的输入数据，其他数据仍需自行设置），这些数据一般由H头请求获得。
     * <br>添加到数据库中时，实际上需要携带其他所需的参数，如UUID等。
     * <br>为保证分层、分层传递性，调用本DTO进行数据库操作时，只将本DTO值略微拷贝到对应的元数据字典项的VO对象中后，
     * <br>亦可称作是去元数据字典项利用DAO进行操作元数据字典项数据库实现插入。
     *
     * @throws BaseException 含有架构中自定义的异常，此异常继承于Exception或其子类
     * @throws Exception 系统，或不可预期的导致程序无法正常继续运行的异常
     */
    public void store_add() throws BaseException ,Exception{
        // Copies the base fields into a fresh ItemObj so that QuickDAC sees only base-class data.
        // When no id is set, a random UUID is generated and set on both objects so the XML, the
        // cache and the row share it. It resolves the parent from the cache, starts an empty
        // children list, and releases QuickDAC in finally even when the insert throws.
        ItemObj tempObj = new ItemObj();
        this.setValue2SuperObj(tempObj);
        if (AssertUtil.isEmpty(this.getFsDictItemId())){
            tempObj.setFsDictItemId(UUID.randomUUID().toString());
            this.setFsDictItemId(tempObj.getFsDictItemId());
        }
        if(!AssertUtil.isEmpty(this.getFsParentType())){
            this.parent=DictOperater.getItem(this.getFsType(),this.getFsParentType());
        }
        this.children=new ArrayList();
        QuickDAC qdac=new QuickDAC();
        try {
            qdac.insertData(tempObj);
        } finally {
            qdac.destory();
        }
    }

    /**
     * 此方法不会改动字典项状态（enable或disable状态）
     * @throws Exception 系统，或不可预期的导致程序无法正常继续运行的异常
     */
    public void update() throws Exception{
        // Works like store_add's copy and write steps but calls updateData; QuickDAC is released
        // in finally.
        ItemObj tempObj = new ItemObj();
        this.setValue2SuperObj(tempObj);
        QuickDAC qdac=new QuickDAC();
        try {
            qdac.updateData(tempObj, false);

        }
        finally {
            qdac.destory();
        }
    }

    /**
     * 将父结点至根结点字典项都启用，然后更新数据库（包括调用此方法的字典项）。
     * @see #update()
     * @throws Exception 系统，或不可预期的导致程序无法正常继续运行的异常
     */
    public void enable()throws Exception{
        // Recurses to the ancestors first, so for C under B under A, all disabled, the updates run
        // in the order A, B, C; items that are already enabled are not written.
        if(this.hasParent()){
            this.parent.enable();
        }
        if(this.isDisabled()){
            this.setFsStatus(STAT_ENABLE);
            this.update();
        }
    }

    /**
     * 将此字典项的所有下级节点都禁用，然后更新数据库（包括调用此方法的字典项）。
     * @see #update()
     * @throws Exception 系统，或不可预期的导致程序无法正常继续运行的异常
     */
    public void disable()throws Exception{
        // Disables depth-first, with children before their parent; only items that are currently
        // enabled are written.
        if (this.hasChild()){
            for(Object aChild : children) {
                ((ExItemObj) aChild).disable();
            }
        }
        if (this.isEnable()){
            this.setFsStatus(STAT_DISABLE);
            this.update();
        }
    }

    /**
     * 删除了树上的子结点，删除后的树结点会调整过来
     * @param _childID 子结点的ID
     */
    public void removeChild(String _childID){
        // Matches children by dictionary item id.
        if(children != null && children.size() > 0) {
            for (int i = 0; i < children.size(); i++) {
                ExItemObj obj = (ExItemObj) children.get(i);
                if(obj.getFsDictItemId().equals(_childID)){
                    children.remove(obj);
                }
            }
        }
    }

    /**
     * 添加了树上的子结点，如果已经有此同ID子结点，先删除再添加进去
     * @param _obj 要添加的子结点对象
     */
    public void addChild(ExItemObj _obj){
        // Creates the list on first use; an existing child with the same id is removed first, so
        // adding it again replaces it.
        if(children != null && children.size() > 0) {
            removeChild(_obj.getFsDictItemId());
        }
        else{
            children=new ArrayList();
        }
        children.add(_obj);
    }

    /**
     * 将字典项同步到缓存接口
     * @throws BaseException 含有通用架构人员自定义的异常，此异常继承于 {@link Exception}或其子类
     */
    public void synCache() throws BaseException{
        // Registers the code and the description, each keyed by type and code, and then the item
        // object itself.
        DictOperater.putCode(this.getFsType(),this.getFsItemCode(),this.getFsItemDesc());
        DictOperater.putDesc(this.getFsType(),this.getFsItemCode(),this.getFsItemDesc());
        DictOperater.putItem(this.getFsType(),this.getFsItemCode(),this);
    }

    /**
     * 将字典项同步到缓存树形数据中
     * @throws BaseException 含有通用架构人员自定义的异常，此异常继承于 {@link Exception}或其子类
     */
    public void synCachTree() throws BaseException{

        // An item with no parent code hangs under its type node; otherwise the parent item must
        // already be in the cache for getItem to find it.
        if(AssertUtil.isEmpty(this.getFsParentType())){
            DictOperater.getTypeByID(this.getFsType()).addChild(this);
        }
        else{
            DictOperater.getItem(this.getFsType(),this.getFsParentType()).addChild(this);
        }
    }

    /**
     * 将本类中对应于父类中的值映射至父类对象中
     * @param _superObj 父类对象
     * @throws Exception 系统，或不可预期的导致程序无法正常继续运行的异常
     */
    public void setValue2SuperObj(Object _superObj) throws Exception{
        // Walks the fields of the direct superclass and sets each one on the target by name. A
        // failed field lookup is swallowed, so that field is skipped, and null values are not
        // copied, so the target keeps its own value for them.
        String objCls=_superObj.getClass().getName();
        Field[] superFiled=ClassUtil.getFields(this.getClass().getSuperclass());
         for(Field aSuperFiled : superFiled) {
             String fieldName = aSuperFiled.getName();
             Field tf = null;
             try {
                 tf = ClassUtil.getField(objCls, fieldName);
             }
             catch (Exception ex) {
             }
             Object value=aSuperFiled.get(this);
             if (value != null && tf != null) {
                 tf.set(_superObj, value);
             }
         }
    }
}
