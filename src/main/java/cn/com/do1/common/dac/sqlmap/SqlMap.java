/*
 * Holds the parsed SQL templates of one DAO class, keyed by statement id, and renders a statement
 * by walking its section chain with a condition object.
 */
package cn.com.do1.common.dac.sqlmap;

import cn.com.do1.common.exception.BaseException;
import cn.com.do1.common.framebase.dqdp.ErrorCode;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Service;

/**
 * <p>
 * Title: 单个类别的SQL定义信息
 * </p>
 * <p>
 * Description: 记录单个SQL定义信息的类，包括SQL名称（id）和SQL语句
 * </p>
 */
@Service
public class SqlMap implements ISqlMap {
    /**
     * Adding an id that already exists replaces the earlier section. This is how entries from a
     * file read later override those read first.
     */
    Map<String, SqlSection> sectionMap = new ConcurrentHashMap<String, SqlSection>();

    public SqlMap() {
        super();
    }

    /**
     * 通过ID获取相关的SQL
     * 
     * @param id
     *            String
     * @return String
     * @throws BaseException
     */
    public String getSqlById(String id) throws BaseException {
        if (!this.sectionMap.containsKey(id)) {
            throw new BaseException(ErrorCode.ERR_DAC_NOSQL, new StringBuilder("没有ID为").append(id).append("的SQL").toString());
        }
        // With no caller condition, an empty HashMap serves as the expression root.
        return this.sectionMap.get(id).getSql(new HashMap(1));
    }

    /**
     * 通过ID获取相关的SQL
     * 
     * @param id
     *            String
     * @param condition
     *            Object
     * @return String
     * @throws BaseException
     */
    public String getSqlById(String id, Object condition) throws BaseException {
        if (!this.sectionMap.containsKey(id)) {
            throw new BaseException(ErrorCode.ERR_DAC_NOSQL, new StringBuilder("没有ID为").append(id).append("的SQL").toString());
        }
        return this.sectionMap.get(id).getSql(condition);
    }

    public void addSql(String key, SqlSection sql) {
        // ConcurrentHashMap rejects null keys and values, so an sql element without an id
        // attribute makes this throw NullPointerException.
        this.sectionMap.put(key, sql);
    }
}
