package cn.com.do1.common.dictionary;

import cn.com.do1.common.dictionary.exception.NoFoundDictException;

import java.util.Set;

/**
 * Provides access to the dictionary's class, type and item data.
 */
public interface DictionaryIF {

    /**
     * 根据传入的class的key值，获取所有该类下的字典数据（字典类型）
     *
     * @param _classKey dictionary的classMap大key:class的KEY值
     * @return 该类下的字典Set
     * @throws NoFoundDictException
     */
    Set getDictionayByClass(String _classKey) throws NoFoundDictException;

    /**
     * 通过String字典值编码，获取该编码对应的字典值描述
     *
     * @param _code 字典值编码
     * @return String 字典值描述
     * @throws NoFoundDictException
     */
    String getDescByCode(String _code) throws NoFoundDictException;

    /**
     * 通过String字典值描述，获取字典值编码
     *
     * @param _desc 字典信息描述
     * @return String 字典值编码
     */
    String getCodeByDesc(String _desc) throws NoFoundDictException;

    /**
     * 向字典添加字典类
     *
     * @param className
     */
    void addClass(String className);

    /**
     * 向字典添加字典类型
     *
     * @param className
     * @param typeID
     * @param typeDesc
     */
    void addType(String className, String typeID, String typeDesc);

    /**
     * 向字典添加字典值
     *
     * @param typeID
     * @param itemCode
     * @param itemDesc
     * @param belong
     */
    void addItem(String typeID, String itemCode, String itemDesc, String belong);

}
