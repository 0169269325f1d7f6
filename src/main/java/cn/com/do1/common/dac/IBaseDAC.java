/*
 * Declares the data-access operations: plain and prepared batches, one-shot queries given SQL
 * text, a prepared statement whose parameters are bound by index or by name, and PO-level insert,
 * update, delete and search by field. The no-argument executeUpdate, executeQuery, getList,
 * getArray, executeScalar and executeCount carry no SQL, so they act on state left by an earlier
 * call such as preparedSql and the setPreValue family. Paged searches take the count SQL before
 * the data SQL and return a Pager, the same order PersonAction passes to its DAO. Most methods
 * report failure as SQLException, but the batch insert and update of PO lists declare
 * BaseException and Exception.
 */
package cn.com.do1.common.dac;

import cn.com.do1.common.exception.BaseException;
import cn.com.do1.common.framebase.dqdp.IBaseDBVO;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 数据访问接口,由 QuickDAC 与 SupportDAC 实现.
 */
public interface IBaseDAC {
	/**
	 * Takes a full SQL string, unlike addBatchPreparedStmt, which takes none and so works on the
	 * statement already prepared; execBatch and clearBatch pair with this method, and
	 * execBatchPreparedStmt and clearBatchPreparedStmt pair with the prepared form.
	 */
	void addBatch(String batchSQL) throws SQLException;
	void addBatchPreparedStmt() throws SQLException;
	int[] execBatchPreparedStmt() throws SQLException;
	void clearBatchPreparedStmt() throws SQLException;
	void clearBatch() throws SQLException;
	int[] execBatch() throws SQLException;
	<T extends IBaseDBVO> void execBatchInsert(List<T> paramList) throws BaseException, Exception;
	<T extends IBaseDBVO> void execBatchUpdate(List<T> paramList) throws BaseException, Exception;
	<T> List<T> getList(String sql, Class<T> cls) throws SQLException;
	<T> T executeQuery(String sql, Class<T> cls) throws SQLException;
	Map executeQuery(String sql) throws SQLException;
	void executeSql(String sql) throws SQLException;
	void preparedSql(String sql) throws SQLException;
	<T> T executeQuery(Class<T> cls) throws SQLException;
	int executeUpdate() throws SQLException;
	Map executeQuery() throws SQLException;
	<T> List<T> getList(Class<T> cls) throws SQLException;
	/**
	 * Returns rows as maps, held in an outer map keyed by a string; the argument names what
	 * supplies that key.
	 */
	Map<String, Map<String, Object>> getList(String pkMapKeyName) throws SQLException;
	List getList() throws SQLException;
	/**
	 * This overload and the three-argument int form below are the only binders that return void;
	 * the others return the IBaseDAC so calls can chain, such as setPreValue("name",
	 * "ann").setPreValue("size", 10).
	 */
	void setPreValue(int index, Object value) throws SQLException;
	IBaseDAC setPreValue(String name, Object value) throws SQLException;
	void setPreValue(int index, Object value, int type) throws SQLException;
	IBaseDAC setPreValue(String name, Object value, int type) throws SQLException;
	IBaseDAC setPreValue(int index, Date value) throws SQLException;
	IBaseDAC setPreValue(String name, Date value) throws SQLException;
	IBaseDAC setPreValue(int index, Integer value) throws SQLException;
	IBaseDAC setPreValue(String name, Integer value) throws SQLException;
	IBaseDAC setPreValue(int index, Long value) throws SQLException;
	IBaseDAC setPreValue(String name, Long value) throws SQLException;
	IBaseDAC setPreValue(int index, Double value) throws SQLException;
	IBaseDAC setPreValue(String name, Double value) throws SQLException;
	IBaseDAC setPreValue(int index, BigDecimal value) throws SQLException;
	IBaseDAC setPreValue(String name, BigDecimal value) throws SQLException;
	IBaseDAC setPreValue(int index, String value) throws SQLException;
	IBaseDAC setPreValue(String name, String value) throws SQLException;
	IBaseDAC setPreNullValue(int index) throws SQLException;
	IBaseDAC setPreNullValue(String name) throws SQLException;
	void setPreValues(Map<String, Object> params, boolean isIgnoreNoExistedException) throws SQLException;
	void setPreValues(Map<String, Object> params) throws SQLException;
	IBaseDAC setPreLargeValue(int index, String value) throws SQLException;
	IBaseDAC setPreLargeValue(String name, String value) throws SQLException;
	IBaseDAC setPreValue(int index, byte[] value) throws SQLException;
	IBaseDAC setPreValue(String name, byte[] value) throws SQLException;
	String[] getArray() throws SQLException;
	<T> T executeScalar(Class<T> type) throws SQLException;
	/**
	 * Counts return int here, while countByField returns long.
	 */
	int executeCount(String sql) throws SQLException;
	int executeCount() throws SQLException;
	Long getNextSequence(String sequenceTable) throws SQLException;
	<T extends IBaseDBVO> void insertData(T dbvo) throws SQLException, IllegalAccessException;
	<T extends IBaseDBVO> void updateData(T dbvo, boolean updateAll) throws SQLException;
	<T extends IBaseDBVO> int executeUpdate(T dbvo, String sql, boolean updateAll) throws SQLException;
	<T> List<T> executeQuery(T dbvo, String sql, Class<T> cls) throws SQLException;
	/**
	 * This form updates the named fields of a PO; the overload at the end takes SQL and a search
	 * map instead, and both carry the updateAll flag.
	 */
	void updateByField(IBaseDBVO po, String[] fields, boolean updateAll) throws SQLException;
	<T extends IBaseDBVO> List<T> searchByField(Class<T> clz, String[] fieldList, Object[] valueList, String appendSQL) throws SQLException;
	<T extends IBaseDBVO> Pager pageSearchByField(Class<T> clz, Map<String, Object> searchMap, String appendSQL, Pager pager) throws SQLException;
	<T extends IBaseDBVO> Pager pageSearchByField(Class<T> clz, String[] fields, Object[] values, String appendSQL, Pager pager) throws SQLException;
	<T> List<T> searchByField(Class<T> clz, String sql, Map<String, Object> paramMap) throws SQLException;
	<T> List<T> searchByField(Class<T> clz, String sql, Map<String, Object> paramMap, boolean ignoreNullValue) throws SQLException;
	<T extends IBaseDBVO> void deleteData(T dbvo) throws SQLException;
	<T extends IBaseDBVO> void deleteByField(T po, String fieldName, Object fieldValue) throws SQLException;
	<T> Pager pageSearchByField(Class<T> clz, String countSql, String dataSql, Map<String, Object> paramMap, Pager pager) throws SQLException;
	<T> Pager pageSearchByField(Class<T> clz, String countSql, String dataSql, Map<String, Object> paramMap, Pager pager, boolean ignoreNullValue) throws SQLException;
	long countByField(Class<? extends IBaseDBVO> clz, String[] fields, Object[] values) throws SQLException;
	DBType getDbType() throws SQLException;
	void updateByField(String sql, Map searchMap, boolean updateAll) throws SQLException;
}
