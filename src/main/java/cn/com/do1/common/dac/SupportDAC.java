package cn.com.do1.common.dac;

import cn.com.do1.common.annotation.po.LargeObject;
import cn.com.do1.common.annotation.po.Sequence;
import cn.com.do1.common.exception.BaseException;
import cn.com.do1.common.framebase.dqdp.IBaseDBVO;
import cn.com.do1.common.util.AssertUtil;
import cn.com.do1.common.util.JdkConvertor;
import cn.com.do1.common.util.reflation.BeanHelper;
import cn.com.do1.common.util.reflation.ClassTypeUtil;
import cn.com.do1.common.util.reflation.ClassUtil;
import cn.com.do1.common.util.string.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.datasource.DataSourceUtils;

/**
 * Title:dac基类
 */
public class SupportDAC implements IBaseDAC {
    private static final transient Logger log = LoggerFactory.getLogger(SupportDAC.class);

    //数据源
    private DataSource dataSource;

    @Resource
    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    /*
     * *说明：同一DAC实例并发操作时要隔离操作的状态，故使用ThreadLocal来存贮DAC的操作状态，其中，
     * 对pstmLocal，stamLocal的操作需要加入连接计数值，详细请参阅set/get/closeStatment与set/get/closePreparedStatment，
     * 不支持递归执行（如果对同一个Statement/PreparedStatement实例
     * 执行了多次executeQuery或executeUpdate操作，后继的执行会关闭前继的执行生成的结果集）
     * */

    /**
     * 用于存贮线程内的preparedstatment的别名参数
     */
    private ThreadLocal<Map<String, List<Integer>>> nameLocal = new ThreadLocal<Map<String, List<Integer>>>();

    /**
     * 用于存贮线程内的preparedstatment
     */
    private ThreadLocal<PreparedStatement> pstmLocal = new ThreadLocal<PreparedStatement>();

    /**
     * 用于存贮线程内的preparedstatment计数值
     */
    private ThreadLocal<Integer> pstmCount = new ThreadLocal<Integer>();

    /**
     * 用于存贮线程内的statment
     */
    private ThreadLocal<Statement> stamLocal = new ThreadLocal<Statement>();

    /**
     * 用于存贮线程内的statment计数值
     */
    private ThreadLocal<Integer> stamCount = new ThreadLocal<Integer>();

    //构造时指定的连接
    private Connection conn;

    //获得连接，未指定连接时从数据源获取
    public Connection getConnection() {
        // With a constructor connection every call returns that same object; otherwise Spring's
        // DataSourceUtils returns the connection bound to the current Spring transaction when
        // there is one, or obtains one from the data source. Each operation calls this again
        // instead of keeping the result, so the fixed connection or the transaction binding is
        // what keeps a sequence of calls on one connection.
        if (conn == null) {
            return DataSourceUtils.getConnection(dataSource);
        } else {
            return conn;
        }
    }

    /**
     * Leaves conn null, so setDataSource must run before the first database call.
     */
    public SupportDAC() {

    }

    /**
     * Fixes the connection for all later operations and the data source is then ignored; nothing
     * in this class closes it.
     */
    public SupportDAC(Connection con) {
        this.conn = con;
    }

    /**
     * 取得当前线程的别名参数Name-Index映射，一个别名可对应多个index
     */
    private Map<String, List<Integer>> getNamedParams() {
        // Creates the current thread's map on first use. A ConcurrentHashMap rejects null keys,
        // which the parser never produces because every name comes from the word-character group
        // of the pattern.
        Map<String, List<Integer>> map = nameLocal.get();
        if (map == null) {
            map = new ConcurrentHashMap<String, List<Integer>>();
            nameLocal.set(map);
        }
        return map;
    }

    /**
     * 获取PreparedStatement,从当前线程中获取
     */
    private PreparedStatement getPreparedStatement(boolean withCount) throws SQLException {
        // Never creates a statement: it returns null until preparedSql has stored one, and
        // testPrepared relies on that. The counter starts at 0 on a thread's first call. Only the
        // executing methods pass true, each pairing it with closePreparedStatment in a finally
        // block; binding and check calls pass false and leave the count alone.
        if (pstmCount.get() == null) {
            pstmCount.set(0);
        }
        if (withCount) {
            pstmCount.set(pstmCount.get() + 1);
            log.debug(String.format("获取后线程%s的prepared连接数为%d", Thread.currentThread().getId(), pstmCount.get()));
        }
        return pstmLocal.get();
    }

    /**
     * 释放PreparedStatement，并设置计数值减1，如该值减为0，则将preparedStatement从当前线程中取出并关闭
     *
     * @throws SQLException
     */
    private void closePreparedStatment() throws SQLException {
        // Releases one use taken by getPreparedStatement(true). Example: preparedSql, setPreValue,
        // executeUpdate moves the count 0 to 1 and back to 0, so the statement is closed and
        // removed here; executing again without a new preparedSql then fails in testPrepared
        // because the slot is empty.
        pstmCount.set(pstmCount.get() - 1);
        Integer currCount = pstmCount.get();
        log.debug(String.format("释放后线程%s的prepared连接数为%d", Thread.currentThread().getId(), currCount));
        if (currCount == 0) {
            pstmLocal.get().close();
            pstmLocal.remove();
            log.debug(String.format("释放后线程%s的prepared连接数为0,已将其连接关闭", Thread.currentThread().getId()));
        } else {
            log.info(String.format("释放后线程%s的prepared连接数为%d,仍然有人持有连接，暂不释放", Thread.currentThread().getId(), currCount));
        }
    }

    /**
     * 设置当前线程的PreparedStatement
     *
     * @param pstm
     */
    private void setPreparedStatement(PreparedStatement pstm) {
        // Overwrites the slot without closing what was there; preparedSql closes the previous
        // statement first.
        pstmLocal.set(pstm);
    }

    /**
     * 获取Statement，如不存在，则创建Statement，并加入计数值
     *
     * @param withCount
     * @return
     * @throws SQLException
     */
    private Statement getStatement(boolean withCount) throws SQLException {
        // Unlike the prepared variant, this creates a Statement on demand from getConnection, and
        // also replaces one whose getConnection() returns null. addBatch and clearBatch pass
        // false, so commands pile up at count 0; execBatch passes true and closeStatment drops it
        // back. Example: three addBatch calls keep the count at 0, execBatch takes it to 1 and
        // back to 0 and closes the Statement, and the next addBatch starts a new one.
        if (stamCount.get() == null) {
            stamCount.set(0);
        }
        if (stamLocal.get() == null || stamLocal.get().getConnection() == null) {
            setStatement(getConnection().createStatement());
        }
        if (withCount) {
            stamCount.set(stamCount.get() + 1);
            log.debug(String.format("获取后线程%s的stam连接数为%d", Thread.currentThread().getId(), stamCount.get()));
        }
        return stamLocal.get();
    }

    /**
     * 设置当前线程的Statement
     *
     * @param pstm
     */
    private void setStatement(Statement pstm) {
        stamLocal.set(pstm);
    }

    /**
     * 释放Statement，并做计数值减1，如计数值为0则将其关闭
     */
    private void closeStatment() throws SQLException {
        // Mirror of closePreparedStatment for the plain Statement: at zero the Statement is closed
        // and its slot cleared, at a positive count it stays open.
        stamCount.set(stamCount.get() - 1);
        Integer currCount = stamCount.get();
        log.debug(String.format("释放后线程%s的stam连接数为%d", Thread.currentThread().getId(), currCount));
        if (currCount == 0) {
            stamLocal.get().close();
            stamLocal.remove();
            log.debug(String.format("释放后线程%s的stam连接数为0,已将其连接关闭", Thread.currentThread().getId()));
        } else {
            log.info(String.format("释放后线程%s的stam连接数为%d,仍然有人持有连接，暂不释放", Thread.currentThread().getId(), currCount));
        }
    }

    /**
     * 将别名参数及其位置加入当前可用参数Name-Index映射中
     *
     * @param name
     * @param value
     */
    private void addNamedParame(String name, int value) {
        // Appends rather than replaces, so a name used twice keeps both positions; a=:x or b=:x
        // gives x the list [1, 2].
        List<Integer> values = getNamedParams().get(name);
        if (values == null) {
            values = new ArrayList<Integer>();
            getNamedParams().put(name, values);
        }
        values.add(value);
    }

    /**
     * Group 2 is the parameter name. The non-boundary anchor before the colon requires the
     * character in front of it to be a non-word character or the start of the text, so 10:30 or
     * t.col:x is not taken as a parameter, while ' :id' or '(:id' is.
     */
    private final Pattern namedPattern = Pattern.compile("(\\B:(\\w+)\\b)");

    /**
     * 分析出别名参数
     *
     * @param _sql
     * @return
     */
    private String parseNamedParames(String _sql) throws SQLException {
        // Clears the thread's name map before scanning, so only names in the latest SQL resolve.
        // Matches are numbered from 1 in text order and the same regex then replaces each with ?,
        // so the positions line up with JDBC parameter indexes. Example: where a=:id and b=:name
        // or c=:id yields id=[1,3], name=[2] and where a=? and b=? or c=?.
        if (StringUtil.isNullEmpty(_sql)) throw new SQLException("要执行的SQL语句为空！");
        Matcher m = namedPattern.matcher(_sql);
        getNamedParams().clear();
        int idx = 1;
        while (m.find()) {
            addNamedParame(m.group(2), idx++);
        }
        return _sql.replaceAll("(\\B:(\\w+)\\b)", "?");

    }

    /**
     * 根据名字，取得复合Index，如无，则抛出无此别名参数异常
     *
     * @param name
     * @return 复合Index
     */
    private List<Integer> getNamedIndex(String name) throws SQLException {
        // Every by-name setter goes through here, so binding a name that is not in the current SQL
        // throws; callers that may pass extra names filter them first, as setPreValues(Map, true)
        // does.
        List<Integer> list = getNamedParams().get(name);
        if (list == null || list.isEmpty()) throw new SQLException(new StringBuilder("不存在指定的别名参数：").append(name).toString());
        return list;
    }

    /**
     * 添加 SQL 命令批处理
     *
     * @param _batchSQL SQL命令
     */
    public void addBatch(String _batchSQL) throws SQLException {
        // Queues the text on the per-thread Statement without touching its count; nothing runs
        // until execBatch.
        getStatement(false).addBatch(_batchSQL);
    }

    /**
     * 批处理1：（与preparedStatment相绑定） 添加 SQL 命令批处理
     */
    public void addBatchPreparedStmt() throws SQLException {
        // Adds the currently bound parameter values as one batch row; preparedSql must have run
        // first, and the next row's values are bound after this call.
        getPreparedStatement(false).addBatch();
    }

    /**
     * 清除 SQL 命令批处理
     */
    public void clearBatch() throws SQLException {
        // Discards the queued commands without closing the Statement or changing its count.
        getStatement(false).clearBatch();
    }

    /**
     * 清除 SQL 命令批处理
     */
    public void clearBatchPreparedStmt() throws SQLException {
        getPreparedStatement(false).clearBatch();
    }

    /**
     * 执行批处理SQL命令
     *
     * @return 返回每个SQL执行结果的成功与失败数值数组
     */
    public int[] execBatch() throws SQLException {
        // The count is taken and released around executeBatch, with the release in finally, so the
        // Statement is closed and dropped even when the batch throws.
        int[] result;
        try {
            result = getStatement(true).executeBatch();
        } finally {
            closeStatment();
        }
        return result;
    }

    /**
     * 批处理2：执行批处理SQL命令，配合：addBatchPreparedStmt
     *
     * @return 返回每个SQL执行结果的成功与失败数值数组
     */
    public int[] execBatchPreparedStmt() throws SQLException {
        // Same pattern for the prepared statement, so the SQL must be prepared again before
        // another batch.
        int[] result;
        try {
            result = getPreparedStatement(true).executeBatch();
        } finally {
            closePreparedStatment();
        }
        return result;
    }

    /**
     * 公用批处理方法
     *
     * @param sql       待批处理的语句
     * @param paramList 参数列表，每一条取出按类型处理后，加入批处理队列，然后统一执行。
     */
    public void execBatch(String sql, List<Map<String, Object>> paramList) throws DACException, SQLException {
        // Rejects a null or empty list before preparing anything. Each map is bound by name with
        // no filtering, so every key must be a parameter in sql; a parameter missing from one map
        // keeps the value set for the previous row. Auto-commit is left as the connection has it,
        // unlike exeBatchUpdate.
        if (paramList == null || paramList.isEmpty()) {
            throw new DACException("批处理参数为空！");
        }
        this.preparedSql(sql);
        for (Map<String, Object> stringObjectMap : paramList) {
            setPreValues(stringObjectMap);//按map设置参数
            addBatchPreparedStmt();//加入批处理队列
        }
        execBatchPreparedStmt();//执行批处理
    }

    /**
     * 批处理插入数据
     *
     * @param paramList 参数列表
     */
    public <T extends IBaseDBVO> void execBatchInsert(List<T> paramList) throws BaseException, Exception {
        // Type 0 selects the insert SQL in exeBatchUpdate.
        exeBatchUpdate(paramList, 0);
    }

    /**
     * 批处理更新数据
     *
     * @param paramList 参数列表
     */
    public <T extends IBaseDBVO> void execBatchUpdate(List<T> paramList) throws BaseException, Exception {
        // Type 1 selects the update SQL in exeBatchUpdate.
        this.exeBatchUpdate(paramList, 1);
    }

    /**
     * 批处理更新或插入数据
     *
     * @param paramList 参数列表
     * @param type      更新或插入类型（0-插入，1-更新）
     */
    private <T extends IBaseDBVO> void exeBatchUpdate(List<T> paramList, int type) throws BaseException, Exception {

        // Builds one SQL string from the first element only, so all elements must share that
        // element's class and columns. If the connection was in auto-commit, the method switches
        // it off, commits after a successful executeBatch, rolls back on an SQLException and
        // restores auto-commit in finally; if auto-commit was already off, it neither commits nor
        // rolls back and the transaction stays with the caller.
        String sql;
        // Refused before the connection or the statement count is touched.
        if (paramList == null || paramList.isEmpty()) {
            throw new DACException("批处理参数为空！");
        }
        //暂时保存自动提交情况
        boolean isAutoCommit = getConnection().getAutoCommit();

        //设置不自动提交
        if (isAutoCommit) {
            // Makes all rows of the batch one transaction, which the commit or rollback below
            // ends.
            getConnection().setAutoCommit(false);
        }

        try {

            //取批处理类型
            switch (type) {
                // The update SQL is built with true, the same flag updateData passes as updateAll,
                // which matches the binding loop below binding every field, null ones included.
                case 0:
                    sql = SQLBuilder.buildInsertSQL(paramList.get(0), false);
                    break;
                case 1:
                    sql = SQLBuilder.buildUpdateSQL(paramList.get(0), true);
                    break;
                default:
                    throw new DACException(new StringBuilder("批处理类型").append(type).append("错误").toString());
            }

            //声明执行的SQL语句 (以PreparedStatement进行变形操作)
            this.preparedSql(sql);

            //计数加1，由finally中的closePreparedStatment释放
            this.getPreparedStatement(true);

            // The single count taken just above covers the whole loop, so the inner calls pass
            // false. setPreValues(po, false) binds every field ClassUtil.getField returns, nulls
            // included, by name, so each such field must appear as a named parameter in the built
            // SQL or getNamedIndex throws.
            for (IBaseDBVO po : paramList) {
                this.setPreValues(po, false);
                getPreparedStatement(false).addBatch();
            }

            //执行批处理
            int[] result;

            // Read with false because the count taken before the loop is still held.
            try {
                //批处理的执行
                result = this.getPreparedStatement(false).executeBatch();
                //是否打开了自动提交
                if (isAutoCommit) {
                    this.getConnection().commit();
                }
            } catch (SQLException e) {
                //清除SQL语句, and undo the rows already written when this call opened the transaction
                try {
                    // Queued rows are dropped and, only when this call switched auto-commit off,
                    // the transaction is rolled back; exceptions during this cleanup are discarded
                    // so the caught SQLException is what propagates.
                    clearBatchPreparedStmt();
                    if (isAutoCommit) {
                        this.getConnection().rollback();
                    }
                } catch (SQLException e1) {
                }
                throw e;
            }

            // The result array has one entry per batch command the driver ran.
            log.info(new StringBuilder("共执行了").append(result.length).append("条批处理SQL语句").toString());

        } finally {
            //释放PreparedStatement
            closePreparedStatment();
            //恢复原有的状态
            getConnection().setAutoCommit(isAutoCommit);
        }
    }

    /**
     * 按类型设置参数
     */
    public void setPreValues(Object vo, boolean igronNull) throws SQLException {
        // A Map is bound entry by entry, its keys taken as Strings; any other object has each
        // field from ClassUtil.getField(class, true) read by reflection and bound under the
        // field's name. With igronNull true, null values are skipped and those placeholders get no
        // new value; either way every bound name must exist in the current SQL.
        if (vo instanceof Map) {
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) vo).entrySet()) {
                if (igronNull && entry.getValue() == null) continue;
                setPreValue(entry.getKey(), entry.getValue());
            }
            return;
        }
        Field[] fields = ClassUtil.getField(vo.getClass(), true);


        for (Field field : fields) {
            Object value;
            try {
                value = field.get(vo);
            } catch (IllegalAccessException e) {
                // Reflection access failures are converted into an SQLException by JdkConvertor.
                throw JdkConvertor.cvt2SQLException(e);
            }
            if (igronNull && value == null) {
                continue;
            }
            setPreValue(field.getName(), value);
        }
    }

    /**
     * 执行查询语句,返回结果集
     *
     * @param _sql 查询的SQL语句
     * @return 返回结果集
     */
    public ResultSet getResultSet(String _sql) throws SQLException {
        // Bypasses the per-thread statements and the name map: the SQL goes to DAC with the
        // current connection exactly as written, so named parameters are not rewritten.
        testConnection();
        return DAC.getResultSet(getConnection(), _sql);
    }

    public ResultSet getResultSet() throws SQLException {
        testConnection();
        testPrepared();
        // The count is not increased: the caller owns the ResultSet, and the statement stays open
        // until the next preparedSql replaces it.
        return getPreparedStatement(false).executeQuery();
    }

    /**
     * 执行查询语句,返回结果列表
     *
     * @param _sql 查询的SQL语句
     * @return 返回结果对象数组
     */
    public <T> List<T> getList(String _sql, Class<T> _cls) throws SQLException {
        // As with getResultSet(String), the SQL goes to DAC unparsed. Any exception, checked or
        // not, becomes a new SQLException carrying only the message text, so the caught
        // exception's type and stack are not attached.
        testConnection();
        try {
            return DAC.getList(getConnection(), _sql, _cls);
        } catch (Exception e) {
            log.error(e.getMessage());
            throw new SQLException(e.getMessage());
        }
    }

    /**
     * Single-object form of the call above, with the same exception wrapping.
     */
    public <T> T executeQuery(String _sql, Class<T> _cls) throws SQLException {
        testConnection();
        try {
            return DAC.executeQuery(getConnection(), _sql, _cls);
        } catch (Exception e) {
            log.error(e.getMessage());
            throw new SQLException(e.getMessage());
        }
    }

    /**
     * 执行查询语句，返回Map
     *
     * @param _sql 查询的SQL语句
     * @return 返回Map对象
     */
    public Map executeQuery(String _sql) throws SQLException {
        // Returns DAC's Map for the query; SQLExceptions from DAC pass through unwrapped here.
        testConnection();
        return DAC.executeQuery(getConnection(), _sql);
    }

    /**
     * 执行SQL语句
     *
     * @param _sql SQL语句
     */
    public void executeSql(String _sql) throws SQLException {
        // For statements without results; like the other String overloads it uses none of the
        // prepared-statement state.
        testConnection();
        DAC.executeSql(getConnection(), _sql);
    }

    /**
     * 加入SQL语句并准备处理，与setPre和getPer相关联
     *
     * @param _sql SQL语句
     */
    public void preparedSql(String _sql) throws SQLException {
        // Parsing runs before the old statement is closed, so the name map already describes the
        // new SQL even if prepareStatement then throws. Closing the leftover statement leaves the
        // count alone; it covers a statement that was prepared but never executed, or the one left
        // open by getResultSet(), and closing a Statement also closes its open ResultSet.
        testConnection();
        log.debug(new StringBuilder("prepared的查询语句是：").append(_sql).toString());
        //为了设置参数（变形SQL语句，参数用？代替）
        String sql = parseNamedParames(_sql);
        if (pstmLocal.get() != null) {
            pstmLocal.get().close();
            pstmLocal.remove();
        }
        // Only text whose first six characters are select, in any case, gets a forward-only,
        // read-only statement; SQL starting with a space, a bracket or WITH takes the default
        // prepareStatement.
        if ("select".equals(_sql.substring(0, 6).toLowerCase())) {
            setPreparedStatement(getConnection().prepareStatement(
                    sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY));
        } else {
            setPreparedStatement(getConnection().prepareStatement(sql));
        }

    }

    /**
     * 执行预准备语句处理的SQL语句并取回一个对象
     *
     * @param _cls 对象的类型
     * @return 取回后的对象
     */
    public <T> T executeQuery(Class<T> _cls) throws SQLException {
        // The count goes 0 to 1 for the query; finally closes the ResultSet and then releases the
        // count, closing the statement, even when the row cannot be mapped. Mapping errors are
        // logged and converted by JdkConvertor, while an SQLException from executeQuery passes
        // straight through.
        testConnection();
        testPrepared();
        ResultSet rs = null;
        T obj;
        try {
            //取结果集
            rs = getPreparedStatement(true).executeQuery();
            //将结果集转为对象
            try {
                obj = DAC.getObjFromResult(rs, _cls);
            } catch (Exception e) {
                log.error(e.getMessage());
                throw JdkConvertor.cvt2SQLException(e);
            }
        } finally {
            DAC.close(null, null, rs);
            closePreparedStatment();
        }
        return obj;
    }

    /**
     * 执行预准备语句处理的更新SQL语句
     *
     * @return 影响的记录数
     */

    public int executeUpdate() throws SQLException {
        // Returns the driver's update count; the release in finally closes the statement, so
        // running the same SQL again needs preparedSql and fresh bindings.
        testConnection();
        testPrepared();
        try {
            return getPreparedStatement(true).executeUpdate();
        } finally {
            closePreparedStatment();
        }

    }

    /**
     * 执行预准备语句处理的SQL语句并取回一条记录
     *
     * @return 取回后的Map
     */

    public Map executeQuery() throws SQLException {
        // Returns what DAC.getMapFromResult builds from the result, with the same close order as
        // executeQuery(Class).
        testConnection();
        testPrepared();
        ResultSet rs = null;
        Map map = null;
        try {
            //取结果集
            rs = getPreparedStatement(true).executeQuery();
            map = DAC.getMapFromResult(rs);
        } finally {
            DAC.close(null, null, rs);
            closePreparedStatment();
        }
        return map;
    }

    /**
     * 执行预准备语句处理的SQL语句，并返回一组对象
     *
     * @param _cls 对象的类型
     * @return 对象队列
     */
    public <T> List<T> getList(Class<T> _cls) throws SQLException {
        // Here the catch also covers the query call, so SQLExceptions from execution pass through
        // JdkConvertor too.
        testConnection();
        testPrepared();
        ResultSet rs = null;
        List<T> list = null;
        try {
            //取结果集
            rs = getPreparedStatement(true).executeQuery();
            //将结果集转为对象
            list = DAC.getListFromResult(rs, _cls);
        } catch (Exception e) {
            log.error(e.getMessage());
            throw JdkConvertor.cvt2SQLException(e);
        } finally {
            DAC.close(null, null, rs);
            closePreparedStatment();
        }
        return list;
    }

    /**
     * 执行预准备语句处理的SQL语句，并返回一组对象，以给定的列值为map key，记录Map为value
     *
     * @param pkMapKeyName 作为map key的列名
     * @return 对象队列
     */
    public Map<String, Map<String, Object>> getList(String pkMapKeyName) throws SQLException {
        // Runs getList() and keys each row by the value of pkMapKeyName. Only the first row is
        // checked for that column, and every value is cast to String, so non-String values throw
        // ClassCastException. Rows with the same key overwrite earlier ones, and a list AssertUtil
        // reports empty gives null rather than an empty map. Example: rows {ID=a}, {ID=b}, {ID=a}
        // give two entries, with a holding the third row.
        List<Map<String, Object>> list = getList();
        if (AssertUtil.isEmpty(list)) return null;
        Map<String, Object> obj = list.get(0);
        if (!obj.containsKey(pkMapKeyName)) throw new SQLException(new StringBuilder("返回的记录不存在指定的列：").append(pkMapKeyName).toString());
        Map<String, Map<String, Object>> result = new HashMap<String, Map<String, Object>>(list.size());
        for (Map<String, Object> map : list) {
            result.put((String) map.get(pkMapKeyName), map);
        }
        return result;
    }

    /**
     * 执行预准备语句处理的SQL语句，并返回一组对象
     *
     * @return 对象队列
     */
    public List<Map<String, Object>> getList() throws SQLException {
        // Returns DAC's list of row maps; unlike getList(Class), exceptions are not wrapped.
        testConnection();
        testPrepared();
        ResultSet rs = null;
        List<Map<String, Object>> list;
        try {
            //取结果集
            rs = getPreparedStatement(true).executeQuery();
            //将结果集转为对象
            list = DAC.getMapListFromResult(rs);
        } finally {
            DAC.close(null, null, rs);
            closePreparedStatment();
        }
        return list;
    }

    /**
     * 检测预处理语句
     */
    private void testPrepared() throws SQLException {
        // Reads the slot with false so the check never moves the count; it throws before
        // preparedSql and again after an execution has closed and removed the statement.
        if (getPreparedStatement(false) == null) {
            throw new SQLException("预处理语句还未准备好");
        }
    }

    /**
     * 检测连接是否合法
     */
    private void testConnection() throws SQLException {
        // Throws when getConnection yields no connection or a closed one.
        if (getConnection() == null || getConnection().isClosed()) {
            throw new SQLException("连接未初始化或已关闭");
        }
    }

    /**
     * Null binds as a VARCHAR NULL. Strings longer than 500 characters go through a character
     * stream with their length, so a 501-character string is streamed while a 500-character one
     * uses setObject; every other type goes to setObject for the driver to map.
     */
    public void setPreValue(int _index, Object _value) throws SQLException {
        testPrepared();
        if (_value == null) {
            getPreparedStatement(false).setNull(_index, Types.VARCHAR);
        } else if (_value instanceof String) {
            String value = (String) _value;
            if (500 < value.length()) {
                Reader reader = new StringReader(value);
                getPreparedStatement(false).setCharacterStream(_index, reader, value.length());
            } else {
                getPreparedStatement(false).setObject(_index, _value);
            }
        } else {
            getPreparedStatement(false).setObject(_index, _value);
        }
    }

    /**
     * Binds the value at every position recorded for name. Null goes to setPreNullValue; otherwise
     * ClassTypeUtil's code picks a cast and an index overload. The Integer, Long, Double and
     * BigDecimal casts reach overloads that bind as NUMERIC; java.sql.Date and Timestamp are
     * rebuilt as java.util.Date and bound as Timestamps, dropping nanoseconds below a millisecond;
     * the Float and Boolean casts, and any code without a case, resolve to setPreValue(int,
     * Object).
     */
    public SupportDAC setPreValue(String name, Object value) throws SQLException {
        List<Integer> list = getNamedIndex(name);
        for (Integer e : list) {
            if (value == null) {
                setPreNullValue(e);
            } else {
                int classType = ClassTypeUtil.getTypeByClass(value.getClass());
                //按值的类型分派到对应的设置方法
                switch (classType) {
                    case 0:
                        setPreValue(e, (Integer) value);
                        break;
                    case 1:
                        setPreValue(e, (Float) value);
                        break;
                    case 2:
                        setPreValue(e, (Double) value);
                        break;
                    case 3:
                        setPreValue(e, (BigDecimal) value);
                        break;
                    case 4:
                        setPreValue(e, (Boolean) value);
                        break;
                    case 6:
                        setPreValue(e, new Date(((java.sql.Date) value).getTime()));
                        break;
                    case 7:
                        setPreValue(e, new Date(((Timestamp) value).getTime()));
                        break;
                    case 9:
                        setPreValue(e, (Long) value);
                        break;
                    case 10:
                        setPreValue(e, (Date) value);
                        break;
                    default:
                        setPreValue(e, value);
                        break;
                }
            }
        }
        return this;
    }

    /**
     * Null binds as a NULL of the given type. LONGVARCHAR and CLOB values are turned into text
     * with toString and streamed; BINARY, LONGVARBINARY and BLOB values must be byte[] or the cast
     * throws ClassCastException; any other type goes to setObject with the type code.
     */
    public void setPreValue(int _index, Object _value, int _type) throws SQLException {
        testPrepared();
        if (_value == null) {
            getPreparedStatement(false).setNull(_index, _type);
        } else {
            switch (_type) {
                case Types.LONGVARCHAR:
                case Types.CLOB:
                    String s;
                    if (_value instanceof String) {
                        s = (String) _value;
                    } else {
                        s = _value.toString();
                    }
                    Reader reader = new StringReader(s);
                    /*
                     * 不用setString而使用CharacterStream不受字符长度限制
                     */
                    // The driver reads the reader when the statement runs, so it is not closed here.
                    getPreparedStatement(false).setCharacterStream(_index, reader, s.length());
                    break;
                case Types.LONGVARBINARY:
                case Types.BINARY:
                case Types.BLOB:
                    byte[] bytes = (byte[]) _value;
                    getPreparedStatement(false).setBinaryStream(_index, new ByteArrayInputStream(bytes), bytes.length);
                    break;
                default:
                    getPreparedStatement(false).setObject(_index, _value, _type);
            }
        }
    }

    /**
     * Applies the typed bind at every position of name.
     */
    public SupportDAC setPreValue(String name, Object value, int type) throws SQLException {
        List<Integer> list = getNamedIndex(name);
        for (Integer e : list) {
            setPreValue(e, value, type);
        }
        return this;
    }


    /**
     * Binds through a Timestamp built from the millisecond value, so the time of day goes along
     * with the date; null is sent as a DATE-typed NULL.
     */
    public SupportDAC setPreValue(int _index, Date _value) throws SQLException {
        testPrepared();
        if (_value == null) {
            getPreparedStatement(false).setNull(_index, Types.DATE);
        } else {
            //TODO 精度问题
            Timestamp timeStamp = new Timestamp(_value.getTime());
            getPreparedStatement(false).setTimestamp(_index, timeStamp);

        }
        return this;
    }

    /**
     * Repeats the Date bind at each position; the Integer loop variable unboxes into the int
     * overload.
     */
    public SupportDAC setPreValue(String name, Date value) throws SQLException {
        List<Integer> list = getNamedIndex(name);
        for (Integer e : list) {
            setPreValue(e, value);
        }
        return this;
    }

    /**
     * Sends the Integer as NUMERIC through the typed setter, so null becomes a NUMERIC NULL rather
     * than the VARCHAR NULL of setPreValue(int, Object); the Long, Double and BigDecimal overloads
     * below work the same way.
     */
    public SupportDAC setPreValue(int _index, Integer _value) throws SQLException {
        setPreValue(_index, _value, Types.NUMERIC);
        return this;
    }

    /**
     * Like the other by-name overloads below, binds the same value at every recorded position and
     * throws for a name not in the SQL.
     */
    public SupportDAC setPreValue(String name, Integer value) throws SQLException {
        List<Integer> list = getNamedIndex(name);
        for (Integer e : list) {
            setPreValue(e, value);
        }
        return this;
    }

    public SupportDAC setPreValue(int _index, Long _value) throws SQLException {
        setPreValue(_index, _value, Types.NUMERIC);
        return this;
    }

    public SupportDAC setPreValue(String name, Long value) throws SQLException {
        List<Integer> list = getNamedIndex(name);
        for (Integer e : list) {
            setPreValue(e, value);
        }
        return this;
    }

    public SupportDAC setPreValue(int _index, Double _value) throws SQLException {
        setPreValue(_index, _value, Types.NUMERIC);
        return this;
    }

    public SupportDAC setPreValue(String name, Double value) throws SQLException {
        List<Integer> list = getNamedIndex(name);
        for (Integer e : list) {
            setPreValue(e, value);
        }
        return this;
    }

    public SupportDAC setPreValue(int _index, BigDecimal _value) throws SQLException {
        setPreValue(_index, _value, Types.NUMERIC);
        return this;
    }

    public SupportDAC setPreValue(String name, BigDecimal value) throws SQLException {
        List<Integer> list = getNamedIndex(name);
        for (Integer e : list) {
            setPreValue(e, value);
        }
        return this;
    }

    /**
     * Bound as VARCHAR through setObject with the type code, so this path never switches to the
     * character stream that setPreValue(int, Object) uses for strings over 500 characters.
     */
    public SupportDAC setPreValue(int _index, String _value) throws SQLException {
        setPreValue(_index, _value, Types.VARCHAR);
        return this;
    }

    public SupportDAC setPreValue(String name, String value) throws SQLException {
        List<Integer> list = getNamedIndex(name);
        for (Integer e : list) {
            setPreValue(e, value);
        }
        return this;
    }

    /**
     * Binds as CLOB, which streams the text with its length instead of setting it as a string.
     */
    public IBaseDAC setPreLargeValue(int _index, String _value) throws SQLException {
        setPreValue(_index, _value, Types.CLOB);
        return this;
    }

    public IBaseDAC setPreLargeValue(String name, String value) throws SQLException {
        List<Integer> list = getNamedIndex(name);
        for (Integer e : list) {
            setPreLargeValue(e, value);
        }
        return this;
    }

    /**
     * Binds the array as a BLOB stream; a null array becomes a BLOB-typed NULL.
     */
    public SupportDAC setPreValue(int _index, byte[] _value) throws SQLException {
        setPreValue(_index, _value, Types.BLOB);
        return this;
    }

    public SupportDAC setPreValue(String name, byte[] value) throws SQLException {
        List<Integer> list = getNamedIndex(name);
        for (Integer e : list) {
            setPreValue(e, value);
        }
        return this;
    }

    /**
     * The NULL is always typed VARCHAR, whatever the column type.
     */
    public SupportDAC setPreNullValue(int _index) throws SQLException {
        testPrepared();
        getPreparedStatement(false).setNull(_index, Types.VARCHAR);
        return this;
    }

    /**
     * Resolves the name before checking the statement, so an unknown name is reported first; the
     * check then runs once for all positions.
     */
    public SupportDAC setPreNullValue(String name) throws SQLException {
        List<Integer> list = getNamedIndex(name);
        testPrepared();
        for (Integer e : list) {
            getPreparedStatement(false).setNull(e, Types.VARCHAR);
        }
        return this;
    }

    /**
     * 设置预处理变量,并去除不存在的
     *
     * @param isIgnoreNoExistedException true-忽略不存在的参数名而不抛出异常
     */
    @Override
    public void setPreValues(Map<String, Object> params, boolean isIgnoreNoExistedException) throws SQLException {
        // With the flag set, keeps only entries whose key appears in the current SQL, null values
        // included, and binds those; without it every key must exist. Example: SQL with :a and
        // params {a=1, b=2} binds only a when the flag is true, and throws for b when it is false.
        if (isIgnoreNoExistedException) {//忽略

            if (AssertUtil.isEmpty(params)) {
                return;
            }

            Map<String, List<Integer>> map = getNamedParams();
            Map<String, Object> newParams = new HashMap<String, Object>(params.size());
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (map.containsKey(entry.getKey()))
                    newParams.put(entry.getKey(), entry.getValue());
            }
            setPreValues(newParams);
        } else {//不忽略
            setPreValues(params);
        }
    }

    /**
     * 设置预处理变量。
     *
     * @param params 变量
     */
    @Override
    public void setPreValues(Map<String, Object> params) throws SQLException {

        // A map AssertUtil reports empty does nothing; otherwise entries are bound one by one
        // through the dispatching setPreValue(String, Object).
        if (AssertUtil.isEmpty(params)) {
            return;
        }

        for (Map.Entry<String, Object> entry : params.entrySet()) {
            setPreValue(entry.getKey(), entry.getValue());
        }
    }


    /**
     * 取预处理语句查询后第一列字段的结果到字符串数组中，主要用于取in()条件
     */
    public String[] getArray() throws SQLException {
        // Reads column 1 of every row as text, keeping SQL NULL as a null element through
        // Objects.toString with a null default; no rows gives null rather than an empty array.
        // Example: rows 3, NULL, 7 give ["3", null, "7"].
        testConnection();
        testPrepared();
        ResultSet rs = null;
        List<String> list;
        try {
            //取结果集
            rs = getPreparedStatement(true).executeQuery();
            list = new ArrayList<String>();
            while (rs.next()) {
                list.add(Objects.toString(rs.getObject(1), null));
            }
        } finally {
            DAC.close(null, null, rs);
            closePreparedStatment();
        }
        if (list.size() > 0) {
            return list.toArray(new String[list.size()]);
        } else {
            return null;
        }
    }

    /**
     * 执行预准备语句处理的SQL语句并取回一个标量值（要求SQL语句为select语句）
     */

    public <T> T executeScalar(Class<T> type) throws SQLException {
        // Only the prepared statement is checked, not the connection. setMaxRows(1) is applied
        // before the query so at most one row comes back; no row gives null, otherwise column 1 is
        // converted to type using its SQL type code from the metadata.
        testPrepared();
        getPreparedStatement(false).setMaxRows(1);
        ResultSet rs = null;
        try {
            //取结果集
            rs = getPreparedStatement(true).executeQuery();
            if (!(rs != null && rs.next())) return null;
            java.sql.ResultSetMetaData rsmd = rs.getMetaData();
            int _sqltype = rsmd.getColumnType(1);
            return BeanHelper.getBeanFromResult(rs, type, _sqltype);
        } catch (Exception e) {
            log.error(e.getMessage());
            throw JdkConvertor.cvt2SQLException(e);
        } finally {
            closePreparedStatment();
            DAC.close(null, null, rs);
        }
    }

    /**
     * 执行select count语句并返回值
     */
    public int executeCount(String _sql) throws SQLException {
        // Goes straight to DAC with the connection and the SQL text: no connection check and no
        // named-parameter rewriting.
        return DAC.executeCount(getConnection(), _sql);
    }

    /**
     * 使用预准备的SQL语句，获取Count（基于executeScalar）
     *
     * @return 多少条记录
     */
    public int executeCount() throws SQLException {
        // A query with no row, which executeScalar reports as null, counts as 0.
        Integer count = this.executeScalar(Integer.class);
        if (count == null) return 0;
        return count;
    }

    /**
     * get the next available value of the given sequence
     */
    public Long getNextSequence(String sequenceTable) throws SQLException {
        // The sequence name is joined into the SQL text as given, in the nextval-from-dual form;
        // executeQuery then runs and closes the statement.
        preparedSql(new StringBuilder("SELECT ").append(sequenceTable).append(".nextval AS ct FROM dual").toString());
        Map map = executeQuery();
        // The alias comes back as "CT" where the database upper-cases it (Oracle) and as written,
        // "ct", elsewhere (MySQL); the value is parsed from its text form.
        return Long.valueOf(map.get(map.containsKey("CT") ? "CT" : "ct").toString());
    }

    /**
     * 自动将POJO中的字段成员映射到数据库表的同名字段中，然后插入，值为null的成员不设置参数
     *
     * @param _dbvo 数据对象
     */
    public <T extends IBaseDBVO> void insertData(T _dbvo) throws SQLException, IllegalAccessException {
        // Builds the insert from the object with SQLBuilder, then binds with updateAll false, so
        // fields holding null are left unbound.
        String sql = SQLBuilder.buildInsertSQL(_dbvo);
        this.executeUpdate(_dbvo, sql, false);
    }

    /**
     * 删除数据
     *
     * @param _dbvo 数据库数据对象
     */
    public <T extends IBaseDBVO> void deleteData(T _dbvo) throws SQLException {
        // Binds only the primary key, under the name _getPKColumnName returns, so the delete SQL
        // must use that name as its parameter.
        String sql = SQLBuilder.buildDeleteSQL(_dbvo);
        this.preparedSql(sql);
        this.setPreValue(_dbvo._getPKColumnName(), _dbvo._getPKValue());
        this.executeUpdate();
    }

    /**
     * fieldName also serves as the parameter name, so the delete SQL from SQLBuilder must name its
     * parameter after the field.
     */
    public <T extends IBaseDBVO> void deleteByField(T po, String fieldName, Object fieldValue) throws SQLException {
        String sql = SQLBuilder.buildDeleteSQL(po, fieldName);
        this.preparedSql(sql);
        this.setPreValue(fieldName, fieldValue);
        this.executeUpdate();
    }

    /**
     * 更新数据
     *
     * @param _dbvo 数据库数据对象
     */
    public <T extends IBaseDBVO> void updateData(T _dbvo, boolean updateAll) throws SQLException {

        // The same updateAll flag shapes the SQL and which fields executeUpdate binds: with false,
        // null fields are skipped.
        String sql = SQLBuilder.buildUpdateSQL(_dbvo, updateAll);
        this.executeUpdate(_dbvo, sql, updateAll);

    }

    /**
     * Cached per instance after the first lookup.
     */
    private DBType dbType;

    /**
     * Detects the database kind from the connection once and reuses it, so an instance assumes all
     * its connections reach the same kind of database.
     */
    public DBType getDbType() throws SQLException {
        if (dbType == null) {
            this.testConnection();
            this.dbType = DBType.getType(getConnection());
        }
        return dbType;
    }

    public <T extends IBaseDBVO> int executeUpdate(T _dbvo, String _sql, boolean updateAll) throws SQLException {
        //声明执行的SQL语句 (以PreparedStatement进行变形操作)
        this.preparedSql(_sql);

        try {
            Field[] columns;
            // The field list depends on whether ClassTypeUtil has an entry for the superclass
            // name: without one ClassUtil.getFields is used, with one ClassUtil.getField(class,
            // true).
            if (ClassTypeUtil.getAutoReplaceBean(_dbvo.getClass().getSuperclass().getName()) == null) {
                columns = ClassUtil.getFields(_dbvo.getClass());
            } else {
                columns = ClassUtil.getField(_dbvo.getClass(), true);
            }

            for (Field column : columns) {
                //跳过序号字段
                if (SQLBuilder.isSerialField(column.getName())) {
                    continue;
                }
                //跳过序列字段
                if (column.isAnnotationPresent(Sequence.class)) {
                    continue;
                }
                // Read by reflection; an inaccessible field lands in the catch below.
                Object value = column.get(_dbvo);
                LargeObject large = column.getAnnotation(LargeObject.class);
                if (value != null || updateAll) {
                    if (large == null) {
                        this.setPreValue(column.getName(), value);
                    } else {
                        //判断大对象类型：字节数组或文本
                        if (ClassTypeUtil.getTypeByClass(column.getType()) == 17) {
                            this.setPreValue(column.getName(), (byte[]) value);
                        } else {
                            this.setPreLargeValue(column.getName(), (String) value);
                        }

                    }
                }
            }
        } catch (Exception e) {
            log.error(e.getMessage());
            throw new SQLException(e.getMessage());
        }
        return executeUpdate();
    }

    /**
     * 以数据对象中与SQL别名参数同名的字段值作为参数进行查询
     *
     * @param _dbvo 将被查询的数据库数据对象
     * @param _sql  sql
     * @return 返回的数据列表
     */
    public <T> List<T> executeQuery(T _dbvo, String _sql, Class<T> _cls) throws SQLException {
        // Values come from _dbvo fields named after the parameters, then searchByField drops
        // conditions whose value is null before querying.
        Map<String, Object> searchMap = buildSearchMap(_dbvo, _sql);
        return searchByField(_cls, _sql, searchMap);
    }

    private <T> Map<String, Object> buildSearchMap(T _dbvo, String _sql) throws SQLException {
        // Scans with the same pattern used for parsing; every parameter name must be a field of
        // the object, and a repeated name just overwrites the same key. Any lookup or access
        // exception is converted by JdkConvertor.
        Map<String, Object> searchMap = new HashMap<String, Object>();
        Matcher m = namedPattern.matcher(_sql);
        while (m.find()) {
            String key = m.group(2);
            Field field;
            try {
                field = ClassUtil.getField(_dbvo.getClass(), key);
                searchMap.put(key, field.get(_dbvo));
            } catch (Exception e) {
                throw JdkConvertor.cvt2SQLException(e);
            }
        }
        return searchMap;
    }

    /**
     * 根据 sql和字段名称更新数据
     *
     * @param searchMap 字段键值对
     */
    public void updateByField(String sql, Map searchMap, boolean updateAll) throws SQLException {

        // ignoreNullValue is the inverse of updateAll, so with updateAll false conditions whose
        // value is null are removed from the SQL. setPreValues(map, true) then binds only names
        // still present, so removed conditions cause no unknown-name errors. buildSqlByField also
        // writes numbered entries for array values into searchMap, which the caller sees
        // afterwards.
        String updateSQL = buildSqlByField(sql, searchMap, !updateAll);

        preparedSql(updateSQL);

        setPreValues(searchMap, true);
        executeUpdate();
    }

    /**
     * 根据 字段值依据字段名设置成表并更新
     *
     * @throws SQLException
     */
    public void updateByField(IBaseDBVO po, String[] fields, boolean updateAll) throws SQLException {
        // bean2Map fills searchMap from the object, with updateAll as its third argument;
        // setPreValues without filtering then binds every entry, so each key must be a parameter
        // in the SQL that SQLBuilder produced for the same fields and flag.
        String updateSQL = SQLBuilder.buildUpdateSQLByField(po, fields, updateAll);
        preparedSql(updateSQL);

        Map searchMap = new HashMap();
        try {
            BeanHelper.bean2Map(po, searchMap, updateAll);
        } catch (Exception e) {
            throw JdkConvertor.cvt2SQLException(e);
        }

        setPreValues(searchMap);
        executeUpdate();

    }

    /**
     * 根据字段名与字段值查询数据
     *
     * @param clz 结果对象类型
     * @return 返回的数据列表
     */
    public <T extends IBaseDBVO> List<T> searchByField(Class<T> clz, String[] fieldList, Object[] valueList,
                                                       String appendSQL) throws SQLException {

        // clz needs an accessible no-argument constructor for newInstance. appendSQL, such as an
        // ORDER BY clause, is added after one space. Only non-null values are bound, under their
        // field names.
        String runSQL;
        try {
            runSQL = SQLBuilder.getSearchSql(clz.newInstance(), fieldList, valueList);
        } catch (Exception e) {
            throw JdkConvertor.cvt2SQLException(e);
        }

        if (!AssertUtil.isEmpty(appendSQL))
            runSQL = new StringBuilder(String.valueOf(runSQL)).append(" ").append(appendSQL).toString();

        preparedSql(runSQL);

        setPreValues(fieldList, valueList);
        return getList(clz);
    }

    /**
     * 分页查询，查询方式同searchByField(Class..)
     *
     * @param clz       page Object Class
     * @param searchMap searchMap
     * @return 返回的数据列表
     */
    public <T extends IBaseDBVO> Pager pageSearchByField(Class<T> clz, Map<String, Object> searchMap, String appendSQL, Pager pager)
            throws SQLException {
        // A null map becomes two empty arrays; otherwise keys and values are copied into arrays
        // that the overload below reads pairwise by index.
        if (searchMap == null) {
            return pageSearchByField(clz, new String[]{}, new Object[]{}, appendSQL, pager);
        } else {
            return pageSearchByField(clz, searchMap.keySet().toArray(new String[searchMap.size()]), searchMap.values().toArray(), appendSQL, pager);
        }

    }

    /**
     * The data and count SQL come from SQLBuilder using separate fresh instances of clz, and
     * appendSQL is added to both. Each non-null value is bound to both statements through
     * setPreValueBoth, and PageQuery runs them. BaseException is caught after Exception, which
     * compiles only because BaseException is not an Exception subclass; both paths end in
     * JdkConvertor.
     */
    public <T extends IBaseDBVO> Pager pageSearchByField(Class<T> clz, String[] fields, Object[] values, String appendSQL, Pager pager) throws SQLException {
        String runSQL;
        String countSQL;
        try {
            runSQL = SQLBuilder.getSearchSql(clz.newInstance(), fields, values);
            countSQL = SQLBuilder.getCountSql(clz.newInstance(), fields, values);
        } catch (Exception e) {
            throw JdkConvertor.cvt2SQLException(e);
        }
        PageQuery pageQuery = new PageQuery(pager, this);

        if (!AssertUtil.isEmpty(appendSQL)) runSQL = new StringBuilder(String.valueOf(runSQL)).append(" ").append(appendSQL).toString();
        if (!AssertUtil.isEmpty(appendSQL))
            countSQL = new StringBuilder(String.valueOf(countSQL)).append(" ").append(appendSQL).toString();

        pageQuery.setDataSQL(runSQL);
        pageQuery.setCountSQL(countSQL);
        //为数据语句和计数语句同时设置参数
        for (int i = 0; i < fields.length; i++) {
            if (values[i] != null) {
                pageQuery.setPreValueBoth(fields[i], values[i]);
            }
        }

        try {
            return pageQuery.getPageData(clz);
        } catch (Exception e) {
            throw JdkConvertor.cvt2SQLException(e);
        } catch (BaseException e) {
            throw JdkConvertor.cvt2SQLException(e);
        }
    }

    /**
     * Matches one condition with an optional leading and/or: either column, operator and :name,
     * with the operators =, like, >, in, <, <>, <= and >=, the name landing in group 5; or column
     * between ( ... :name ... ), the name landing in group 8. Matching ignores case.
     */
    static Pattern whereParamPat = Pattern.compile("(\\s(and|or)\\s)*\\s*([^\\s]+?\\s*(=|like|>|in|<|<>|<=|>=)\\s*[^=^like^or^in^>=^<=^']*?\\(*:([^\\s|\\)]+)\\)*)|(\\s(and|or)\\s)*[^\\s]+?\\s*between\\s*\\(.*?:([^(\\s|,)]*).*?\\)", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
    /**
     * Finds a where followed by nothing but whitespace before the end of a line or a closing
     * bracket, as happens once every condition after it has been removed.
     */
    static Pattern blankWhereParamPat = Pattern.compile("\\b(where)\\s*($|\\))", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);

    /**
     * 按SQL与参数查询，忽略值为null的参数条件
     *
     * @param clz
     * @param sql
     * @param paramMap
     * @return 返回的数据列表
     */
    @Override
    public <T> List<T> searchByField(Class<T> clz, String sql, Map<String, Object> paramMap) throws SQLException {
        // Null values count as absent, so their conditions are removed.
        return searchByField(clz, sql, paramMap, true);
    }

    /**
     * 按SQL与参数查询，去除参数中不存在的条件
     *
     * @param clz
     * @param sql
     * @param paramMap
     * @return 返回的数据列表
     * @throws SQLException
     */
    @Override
    public <T> List<T> searchByField(Class<T> clz, String sql,
                                     Map<String, Object> paramMap, boolean ignoreNullValue) throws SQLException {
        /** 构造sql*/
        String querySQL = buildSqlByField(sql, paramMap, ignoreNullValue);
        /** 执行sql*/
        preparedSql(querySQL);
        /** 设置参数*/
        clearArrayParam(paramMap);
        // By now buildSqlByField has put numbered entries such as ids0 and ids1 into paramMap for
        // each array and clearArrayParam has removed the array itself, so the caller's map is
        // changed. Binding with the ignore flag skips names the rewritten SQL no longer contains.
        this.setPreValues(paramMap, true);
        return getList(clz);
    }

    /**
     * 按SQL与参数分页查询，忽略值为null的参数条件
     *
     * @param clz
     * @param countSql
     * @param dataSql
     * @param paramMap
     * @param pager
     * @return 返回的分页数据
     * @throws SQLException
     */
    @Override
    public <T> Pager pageSearchByField(Class<T> clz, String countSql, String dataSql,
                                       Map<String, Object> paramMap, Pager pager) throws SQLException {
    	// Null values count as absent here too.
    	return pageSearchByField(clz, countSql, dataSql, paramMap, pager, true);
    }
    /**
     * 按SQL与参数分页查询，去除参数中不存在的条件
     *
     * @param clz
     * @param countSql
     * @param dataSql
     * @param paramMap
     * @param pager
     * @return 返回的分页数据
     * @throws SQLException
     */
    @Override
    public <T> Pager pageSearchByField(Class<T> clz, String countSql, String dataSql,
                                       Map<String, Object> paramMap, Pager pager, boolean ignoreNullValue) throws SQLException {
        /** 构造sql*/

        if (paramMap == null) paramMap = new HashMap<String, Object>();

        // A null map was replaced by an empty one, so then every condition is removed. Both SQL
        // strings are rewritten from the same map: the first call already adds the numbered array
        // entries and the second adds them again with the same values, before clearArrayParam
        // drops the arrays.
        String runSQL = buildSqlByField(dataSql, paramMap, ignoreNullValue);
        String countSQL = buildSqlByField(countSql, paramMap, ignoreNullValue);
        /** 设置参数*/
        //删除数组变量，数据库查询不需要
        clearArrayParam(paramMap);
        /** 执行sql*/
        PageQuery pageQuery = new PageQuery(pager, this);
        pageQuery.setDataSQL(runSQL);
        pageQuery.setCountSQL(countSQL);
        //为数据语句和计数语句同时设置参数


        for (Map.Entry entry : paramMap.entrySet()) {
            // Every remaining entry, null values included, is passed to setPreValueBoth for both
            // statements.
            pageQuery.setPreValueBoth(entry.getKey().toString(), entry.getValue());
        }

        try {
            return pageQuery.getPageData(clz);
        } catch (Exception e) {
            throw JdkConvertor.cvt2SQLException(e);
        } catch (BaseException e) {
            throw JdkConvertor.cvt2SQLException(e);
        }
    }

    /**
     * Removes entries whose value is an Object[], such as String[] or Integer[]; primitive arrays
     * like int[] are not Object[] and stay. The caller's map is modified in place.
     */
    private void clearArrayParam(Map<String, Object> paramMap) {
        if (paramMap != null) {
            Iterator<Map.Entry<String, Object>> iter = paramMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = iter.next();
                if (entry.getValue() instanceof Object[]) {
                    iter.remove();
                }
            }
        }
    }

    /**
     * 去除SQL中参数不存在（或为null）的条件，并将数组参数展开为多个别名参数
     */
    public static String buildSqlByField(String sql, Map<String, Object> paramMap, boolean ignoreNullValue) {
        /**sql中有空格制表符*/
        sql = sql.replaceAll("\\t", " ");
        // Tabs become spaces first because the and/or checks below look for the literal text ' and
        // ' and ' or '.
        Matcher matcher = whereParamPat.matcher(sql);
        int i = 0;
        /** 构造sql*/
        while (matcher.find()) {
            // Group 5 holds the name in the comparison form, group 8 in the between form.
            String fieldName = matcher.group(5) == null ? matcher.group(8) : matcher.group(5);
            /** 对不存在的字段进行过滤*/
            String replaceWith;
            // A condition goes when the map is null, lacks the name, or, with ignoreNullValue,
            // maps it to null. Only the first match overall (i counts every match, kept or not)
            // that lacks a lowercase ' and ' or ' or ' becomes ' 1=1 ', so a where still has a
            // predicate after it. Example: where a=:a and b=:b with an empty map gives where
            // followed by 1=1 and blanks; with {a=1} only ' and b=:b' is blanked.
            if (paramMap == null || !paramMap.containsKey(fieldName) || (ignoreNullValue && paramMap.get(fieldName) == null)) {
                /** 如果是第一个条件且不含and/or则替换为1=1，否则替换为空*/
                replaceWith = i == 0 && !matcher.group().contains(" and ") && !matcher.group().contains(" or ") ? " 1=1 " : " ";
                // The matcher keeps scanning the text it was created on, so edits to sql do not
                // shift later matches; String.replace removes every identical occurrence of the
                // matched text.
                sql = sql.replace(matcher.group(), replaceWith);
            }

            // An Object[] value is spread into entries name0, name1, ... added to paramMap, and
            // each :name in the SQL becomes the matching list; ids=[x, y] turns in (:ids) into in
            // (:ids0,:ids1). An empty array leaves nothing where :name stood.
            StringBuilder newFileList = new StringBuilder();
            /** 对array进行处理*/
            if (paramMap != null && paramMap.containsKey(fieldName) && paramMap.get(fieldName) instanceof Object[]) {
                int arrayIndex = 0;
                for (Object object : (Object[]) paramMap.get(fieldName)) {
                    paramMap.put(fieldName + arrayIndex, object);
                    newFileList.append(arrayIndex == 0 ? "" : ",").append(":").append(fieldName).append(arrayIndex++);
                }
                // The trailing word boundary keeps :ids from also rewriting a longer name such as
                // :idsType.
                sql = sql.replaceAll(":" + fieldName + "\\b", newFileList.toString());
            }
            i++;
        }
        /** 处理空的where*/
        matcher = blankWhereParamPat.matcher(sql);
        // If the first leftover where is followed by a bracket, every match is replaced by a
        // bracket, otherwise by a space; one choice applies to all matches. Example: (select x
        // from t where ) becomes (select x from t ).
        while (matcher.find()) {
            if (matcher.group().contains(")")) {
                sql = matcher.replaceAll(")");
            } else {
                sql = matcher.replaceAll(" ");
            }
        }
        return sql;
    }

    /**
     * Manual demonstration: prints one buildSqlByField rewrite of a sample query, then prepares an
     * UPDATE on an instance built with the default constructor.
     */
    public static void main(String[] args) throws Exception {
        System.out.println(String.format("%s%s#%s", "1", "2", "3"));
        SupportDAC sdac = new SupportDAC();
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("roleName", "aa");
        paramMap.put("groupType", new String[]{"1234"});

        System.out.println(buildSqlByField("select * from fwt_special_date t where  MEMO like :keyWord " +
                "AND to_char(CREATE_TIME,'yyyy-MM-dd') >=:startDate and to_char(CREATE_TIME,'yyyy-MM-dd') <=:endDate " +
                "and CREATE_TIME  between ( :abc) and (:def ) and 1=2 " +
                "ORDER BY CREATE_TIME DESC ", paramMap, true));
        sdac.preparedSql("UPDATE tb_dqdp_group_redpack SET SEND_COUNT=SEND_COUNT+1,SEND_AMOUNT=SEND_AMOUNT+:amount " +
                "WHERE GROUP_ID=:groupId");
        sdac.clearArrayParam(paramMap);
        System.out.println("ab");
    }

    /**
     * Binds fieldList[i] to valueList[i] for non-null values only; valueList must be at least as
     * long as fieldList.
     */
    private void setPreValues(String[] fieldList, Object[] valueList) throws SQLException {
        for (int i = 0; i < fieldList.length; i++) {
            if (valueList[i] != null) setPreValue(fieldList[i], valueList[i]);
        }
    }

    /**
     * Counts with the same field conditions through executeCount, so a null scalar gives 0; the
     * int result widens to long.
     */
    public long countByField(Class<? extends IBaseDBVO> clz, String[] fields, Object[] values) throws SQLException {
        String countSQL;
        try {
            countSQL = SQLBuilder.getCountSql(clz.newInstance(), fields, values);
        } catch (Exception e) {
            throw JdkConvertor.cvt2SQLException(e);
        }
        this.preparedSql(countSQL);
        this.setPreValues(fields, values);
        return this.executeCount();
    }

}
