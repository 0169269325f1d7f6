/*
 * Plain bean for one row of the "dictionary" table, keyed by fsDictItemId. Its four underscore
 * methods supply the table name, the key column and the key value to the IBaseDBVO data access.
 */
package cn.com.do1.common.dictionary.vo;

import cn.com.do1.common.framebase.dqdp.IBaseDBVO;

/**
 * 数据字典项
 * <br>保存数据字典的数据DTO。
 */
public class ItemObj implements IBaseDBVO<String>{
    private String fsDictItemId;
    private String fsType;
    private String fsTypeDesc;
    private String fsItemCode;
    private String fsItemDesc;
    /**
     * Holds the parent item's code: save2XML matches it against the "code" attribute, and DictAdd
     * takes it from the last comma-separated node.
     */
    private String fsParentType;
    private String fsClass;
    /**
     * Depth below the type: 0 for a top item. DictAdd sets it to the node count minus one, e.g.
     * node "T1,A" gives 1.
     */
    private Integer fiLevel;
    /**
     * "0" means enabled and "1" disabled, per ExItemObj's constants.
     */
    private String fsStatus;

    public String getFsDictItemId() {
        return fsDictItemId;
    }

    public void setFsDictItemId(String fsDictItemId) {
        this.fsDictItemId = fsDictItemId;
    }

    public String getFsType() {
        return fsType;
    }

    public void setFsType(String fsType) {
        this.fsType = fsType;
    }

    public String getFsTypeDesc() {
        return fsTypeDesc;
    }

    public void setFsTypeDesc(String fsTypeDesc) {
        this.fsTypeDesc = fsTypeDesc;
    }

    public String getFsItemCode() {
        return fsItemCode;
    }

    public void setFsItemCode(String fsItemCode) {
        this.fsItemCode = fsItemCode;
    }

    public String getFsItemDesc() {
        return fsItemDesc;
    }

    public void setFsItemDesc(String fsItemDesc) {
        this.fsItemDesc = fsItemDesc;
    }

    public String getFsParentType() {
        return fsParentType;
    }

    public void setFsParentType(String fsParentType) {
        this.fsParentType = fsParentType;
    }

    public String getFsClass() {
        return fsClass;
    }

    public void setFsClass(String fsClass) {
        this.fsClass = fsClass;
    }

    public Integer getFiLevel() {
        return fiLevel;
    }

    public void setFiLevel(Integer fiLevel) {
        this.fiLevel = fiLevel;
    }

    /**
     * Parses with Integer.valueOf, so non-numeric text or null throws NumberFormatException.
     */
    public void setFiLevel(String fiLevel) {
       this.fiLevel = Integer.valueOf(fiLevel);
    }
    public String getFsStatus() {
        return fsStatus;
    }

    public void setFsStatus(String fsStatus) {
        this.fsStatus = fsStatus;
    }

    public String _getTableName() {
        return "dictionary";
    }

    public String _getPKColumnName() {
        return "fsDictItemId";
    }

    /**
     * The key is the same field that get/setFsDictItemId use.
     */
    public String _getPKValue() {
        return fsDictItemId;
    }

    public void _setPKValue(String value) {
        fsDictItemId=value;
    }
}
