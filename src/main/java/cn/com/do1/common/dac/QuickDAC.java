/*
 * Runs SQL over one JDBC connection per thread, kept in a ThreadLocal that every instance on that
 * thread shares, with a nesting counter for transactions beside it. A caller prepares SQL whose
 * parameters are written as :name; the names are recorded with their 1-based positions and
 * replaced by ?, then setPreValue binds values by name or index and an execute, getList or scalar
 * method runs the statement, closing it afterwards when closePstm is set. Plain-SQL queries,
 * counts and result mapping go to DAC, entity SQL comes from SQLBuilder and paging goes through
 * PageQuery. buildSqlByField cuts optional WHERE conditions whose parameter has no value before
 * the SQL is prepared.
 */
package cn.com.do1.common.dac;

import cn.com.do1.common.exception.BaseException;
import cn.com.do1.common.framebase.dqdp.IBaseDBVO;
import cn.com.do1.common.util.AssertUtil;
import cn.com.do1.common.util.JdkConvertor;
import cn.com.do1.common.util.reflation.ClassTypeUtil;
import cn.com.do1.common.util.reflation.ClassUtil;
import cn.com.do1.common.util.reflation.ConvertUtil;
import cn.com.do1.common.util.string.StringUtil;

import java.io.IOException;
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
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QuickDAC implements IBaseDAC {
	private final static transient Logger log = LoggerFactory
			.getLogger(QuickDAC.class);

	/**
	 * 当前线程的连接，仅支持线程内部事务；
	 */
	private static ThreadLocal<Connection> connThread = new ThreadLocal<Connection>();

	/**
	 * Depth of transactions opened on this thread beyond the outermost one. The outermost
	 * beginTransaction only switches auto-commit off, each further one adds 1, and each commit
	 * first takes 1 off, so only the commit matching the outermost begin reaches the database.
	 * Example: begin, begin, commit, commit moves the count 0, 1, 0, and the second commit is the
	 * real one.
	 */
	private static ThreadLocal<Integer> transCount = new ThreadLocal<Integer>() {
		@Override
		public synchronized Integer initialValue() {
			return 0;
		}
	};

	/**
	 * Statement built by the latest preparedSql; the bind and execute methods work on it, and
	 * testPrepared only checks that it has been set at least once.
	 */
	private PreparedStatement pstm;
	/**
	 * Plain statement for addBatch, created on first use and closed and cleared by execBatch.
	 */
	private Statement stam;

	/**
	 * When true, each execute method closes pstm after one run, so a further run needs a new
	 * preparedSql; preparedSql(sql, false) keeps it open so it can be run again with new values.
	 */
	private boolean closePstm = true;

	/**
	 * Matches a :name parameter whose colon does not directly follow a word character, so "id =
	 * :id" and "(:id" match while "a:b" does not; group 2 holds the name.
	 */
	private static final Pattern namedPattern = Pattern
			.compile("(\\B:(\\w+)\\b)");
	/**
	 * Parameter name mapped to the 1-based ? positions where it occurs in the current prepared
	 * SQL; rebuilt by each parseNamedParames and read by every bind-by-name method.
	 */
	private final Map<String, List<Integer>> namedParams = new HashMap<>();
	private int tcount = 0;

	/**
	 * 别名的位置集合
	 * 
	 * @param key
	 * @param value
	 */
	private void addNamedParame(String key, int value) {
		// A name used more than once collects every position, so a single bind by name fills all
		// of them.
		List<Integer> values = this.namedParams.get(key);
		if (values == null) {
			values = new ArrayList<>();
			this.namedParams.put(key, values);
		}
		values.add(value);
	}

	/**
	 * 分析别名
	 * 
	 * @param _sql
	 * @return
	 * @throws SQLException
	 */
	private String parseNamedParames(String _sql) throws SQLException {
		// SQL that StringUtil.isNullEmpty rejects is refused before namedParams is cleared, so the
		// previous mapping stays in place.
		if (StringUtil.isNullEmpty(_sql)) {
			throw new SQLException("\u8981\u6267\u884c\u7684SQL\u8bed\u53e5\u4e3a\u7a7a\uff01");
		}
		Matcher m = namedPattern.matcher(_sql);
		this.namedParams.clear();
		// Positions count from 1 in order of occurrence, matching JDBC's ? numbering; a literal ?
		// already in the SQL is not counted, so positions line up only when every parameter is
		// named. Example: "a = :x or b = :x and c = :y" maps x to [1, 2] and y to [3].
		int idx = 1;
		// 找出所有别名参数；
		while (m.find()) {
			addNamedParame(m.group(2), idx++);
		}
		// 将别名参数改为（？）；
		return _sql.replaceAll("(\\B:(\\w+)\\b)", "?");
	}

	/**
	 * A name absent from the last parsed SQL throws SQLException instead of binding nothing.
	 */
	private List<Integer> getNamedIndex(String name) throws SQLException {
		List<Integer> list = this.namedParams.get(name);
		if (list == null || list.isEmpty()) {
			throw new SQLException("\u4e0d\u5b58\u5728\u6307\u5b9a\u7684\u522b\u540d\u53c2\u6570\uff1a" + name);
		}
		return list;
	}

	/**
	 * 当前线程没有可用连接时，会自动创建一个新连接；
	 * 
	 * @throws SQLException
	 */
	public QuickDAC() throws SQLException {
		// An open connection already on this thread is reused, so instances created on the same
		// thread share it and its transaction state.
		Connection conn = getConnection();
		if (conn == null || conn.isClosed()) {
			connThread.set(ConnectionProvider.getInstance().getConnection());
		}
	}

	/**
	 * 当前线程没有可用连接时，使用外部传入的连接；
	 * 
	 * @param _conn
	 * @throws SQLException
	 */
	public QuickDAC(Connection _conn) throws SQLException {
		Connection conn = getConnection();
		// The given connection is installed only when the thread has no open one; otherwise it is
		// ignored and the thread's connection is used.
		if (conn == null || conn.isClosed()) {
			connThread.set(_conn);
		}

	}

	/**
	 * Same as beginTransaction.
	 */
	public static void setBegin() throws SQLException {
		beginTransaction();
	}

	/**
	 * Takes a new connection from ConnectionProvider if the thread has no open one; when
	 * auto-commit is already off a transaction is running, so only the nesting count goes up.
	 */
	public static void beginTransaction() throws SQLException {
		Connection conn = getConnection();
		if (conn == null || conn.isClosed()) {
			connThread.set(ConnectionProvider.getInstance().getConnection());
		}
		// Read again because the set above may have replaced the connection.
		conn = getConnection();
		if (!conn.getAutoCommit()) {
			transCount.set(transCount.get() + 1);
		} else {
			connThread.get().setAutoCommit(false);
		}

	}

	public static void commit() throws SQLException {
		commit(true);
	}

	/**
	 * After the real commit, destory true closes the connection and clears the thread's slot so
	 * the next QuickDAC or beginTransaction takes a fresh one; false keeps it open with
	 * auto-commit back on. Inner commits only lower the count and ignore destory.
	 */
	public static void commit(boolean destory) throws SQLException {
		if (transCount.get() > 0) {
			transCount.set(transCount.get() - 1);
		} else {
			testConnection();
			Connection conn = getConnection();
			conn.commit();
			// Auto-commit back on marks the thread as outside a transaction, which
			// beginTransaction, rollbackQuietly and destory all test.
			conn.setAutoCommit(true);

			if (destory) {
				conn.close();
				connThread.remove();
				transCount.set(0);
			}
		}

	}

	public static boolean rollbackQuietly() {
		// A rollback happens while a transaction is open (the thread's connection is out of
		// auto-commit); otherwise this returns true without touching the connection.
		try {
			if (getConnection() != null && !getConnection().getAutoCommit()) {
				testConnection();
				Connection conn = getConnection();
				conn.rollback();
				conn.setAutoCommit(true);

				// Unlike commit(false), a rollback always closes the connection and resets the
				// count, so inner and outer levels end together.
				conn.close();
				connThread.remove();
				transCount.set(0);
			}
		} catch (SQLException e) {
			log.error(e.getMessage(), e);
			return false;
		}
		return true;
	}

	/* 增加批量 */
	@Override
	public void addBatch(final String _batchSQL) throws SQLException {
		// Created lazily and reused until execBatch, so successive addBatch calls collect into one
		// batch.
		if (stam == null) {
			stam = getConnection().createStatement(ResultSet.TYPE_SCROLL_SENSITIVE,
					ResultSet.CONCUR_UPDATABLE);
		}
		stam.addBatch(_batchSQL);
	}

	@Override
	public void addBatchPreparedStmt() throws SQLException {
		throw new SQLException("\u672a\u5b9e\u73b0\u7684\u65b9\u6cd5\uff0c\u8bf7\u6539\u7528SupportDAC\u7684\u5b9e\u73b0");
	}

	@Override
	public int[] execBatchPreparedStmt() throws SQLException {
		throw new SQLException("\u672a\u5b9e\u73b0\u7684\u65b9\u6cd5\uff0c\u8bf7\u6539\u7528SupportDAC\u7684\u5b9e\u73b0");
	}

	@Override
	public void clearBatchPreparedStmt() throws SQLException {
		throw new SQLException("\u672a\u5b9e\u73b0\u7684\u65b9\u6cd5\uff0c\u8bf7\u6539\u7528SupportDAC\u7684\u5b9e\u73b0");
	}

	/* 清空批量 */
	@Override
	public void clearBatch() throws SQLException {
		stam.clearBatch();
	}

	/* 执行批量 */
	@Override
	public int[] execBatch() throws SQLException {
		int[] counts = stam.executeBatch();
		// Closing and clearing stam means the next addBatch starts a new batch on a new statement.
		stam.close();
		stam = null;
		return counts;
	}

	@Override
	public <T extends IBaseDBVO> void execBatchInsert(List<T> paramList)
			throws DACException, SQLException {
		throw new SQLException("\u672a\u5b9e\u73b0\u7684\u65b9\u6cd5\uff0c\u8bf7\u6539\u7528SupportDAC\u7684\u5b9e\u73b0");
	}

	@Override
	public <T extends IBaseDBVO> void execBatchUpdate(List<T> paramList)
			throws DACException, SQLException {
		throw new SQLException("\u672a\u5b9e\u73b0\u7684\u65b9\u6cd5\uff0c\u8bf7\u6539\u7528SupportDAC\u7684\u5b9e\u73b0");

	}

	/**
	 * Neither the result set nor its statement is kept by this instance; closing them is left to
	 * the caller.
	 */
	public ResultSet getResultSet(String _sql) throws SQLException {
		testConnection();
		return DAC.getResultSet(getConnection(), _sql);
	}

	/**
	 * Runs the current statement without closing anything, whatever closePstm says; the caller
	 * must close the result set.
	 */
	public ResultSet getResultSet() throws SQLException {
		testConnection();
		testPrepared();
		return pstm.executeQuery();
	}

	@Override
	public <T> List<T> getList(String _sql, Class<T> _cls) throws SQLException {
		testConnection();

		// Any failure from DAC is rethrown as SQLException carrying only the message, without the
		// original cause.
		try {
			return DAC.getList(getConnection(), _sql, _cls);
		} catch (Exception e) {
			log.error(e.getMessage());
			throw new SQLException(e.getMessage());
		}
	}

	/* 执行查询 */
	@Override
	public <T> T executeQuery(String _sql, Class<T> _cls) throws SQLException {
		testConnection();
		try {
			return DAC.executeQuery(getConnection(), _sql, _cls);
		} catch (Exception e) {
			log.error(e.getMessage());
			throw new SQLException(e.getMessage());
		}
	}

	@Override
	public Map executeQuery(String _sql) throws SQLException {
		testConnection();
		return DAC.executeQuery(getConnection(), _sql);
	}

	@Override
	public void executeSql(String _sql) throws SQLException {
		testConnection();
		DAC.executeSql(getConnection(), _sql);
	}

	@Override
	public void preparedSql(String _sql) throws SQLException {
		preparedSql(_sql, true);
	}

	/**
	 * Parses the :name parameters, closes any earlier statement and prepares the new one;
	 * _closeStam decides whether the execute methods close it after one run.
	 */
	public void preparedSql(String _sql, boolean _closeStam)
			throws SQLException {
		testConnection();
		String sql = parseNamedParames(_sql);
		// A statement kept open by an earlier preparedSql(sql, false) is closed before it is replaced.
		if (pstm != null) {
			pstm.close();
		}
		// The first six characters of the raw SQL choose the statement kind: text starting with
		// select in any case gets a forward-only read-only statement, anything else, including SQL
		// with leading whitespace, a scrollable updatable one; SQL shorter than six characters
		// makes substring throw.
		if ("select".equals(_sql.substring(0, 6).toLowerCase())) {
			pstm = getConnection().prepareStatement(sql,
					ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
		} else {
			pstm = getConnection().prepareStatement(sql,
					ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
		}
		this.closePstm = _closeStam;
	}

	@Override
	public <T> T executeQuery(Class<T> _cls) throws SQLException {
		testConnection();
		testPrepared();
		ResultSet rs = pstm.executeQuery();
		T obj;
		try {
			obj = DAC.getObjFromResult(rs, _cls);
		} catch (Exception e) {
			log.error(e.getMessage());
			throw new SQLException(e.getMessage());
		} finally {
			rs.close();
			if (closePstm) {
				pstm.close();
			}
		}
		return obj;
	}

	@Override
	public int executeUpdate() throws SQLException {
		testConnection();
		testPrepared();
		int result = pstm.executeUpdate();
		if (closePstm) {
			pstm.close();
		}
		return result;
	}

	/**
	 * @see #executeUpdate()
	 * @return
	 * @throws SQLException
	 */
	public int executUpdate() throws SQLException {
		return executeUpdate();
	}

	@Override
	public Map executeQuery() throws SQLException {
		testConnection();
		testPrepared();
		ResultSet rs = pstm.executeQuery();
		Map map = DAC.getMapFromResult(rs);
		rs.close();
		if (closePstm) {
			pstm.close();
		}
		return map;
	}

	@Override
	public <T> List<T> getList(Class<T> _cls) throws SQLException {
		List<T> list;
		testConnection();
		testPrepared();
		ResultSet rs = pstm.executeQuery();
		try {
			list = DAC.getListFromResult(rs, _cls);
		} catch (Exception e) {
			log.error(e.getMessage());
			throw new SQLException(e.getMessage());
		} finally {
			rs.close();
			if (closePstm) {
				pstm.close();
			}
		}
		return list;
	}

	@Override
	public Map<String, Map<String, Object>> getList(String pkMapKeyName)
			throws SQLException {
		throw new SQLException("\u672a\u5b9e\u73b0\u7684\u65b9\u6cd5\uff0c\u8bf7\u6539\u7528SupportDAC\u7684\u5b9e\u73b0");
	}

	@Override
	public List getList() throws SQLException {
		testConnection();
		testPrepared();
		ResultSet rs = pstm.executeQuery();
		List list = DAC.getMapListFromResult(rs);
		rs.close();
		if (closePstm) {
			pstm.close();
		}
		return list;
	}

	private void testPrepared() throws SQLException {
		if (pstm == null) {
			throw new SQLException("\u9884\u5904\u7406\u8bed\u53e5\u8fd8\u672a\u51c6\u5907\u597d");
		}
	}

	private static void testConnection() throws SQLException {
		if (getConnection() == null || getConnection().isClosed()) {
			throw new SQLException("\u8fde\u63a5\u672a\u521d\u59cb\u5316\u6216\u5df2\u5173\u95ed");
		}
	}

	/* 预处理语句赋值 */
	@Override
	public void setPreValue(int _index, Object _value) throws SQLException {
		testPrepared();
		// A null is bound as VARCHAR NULL whatever the column type.
		if (_value == null)
			pstm.setNull(_index, Types.VARCHAR);
		else {
			if (_value instanceof String) {
				String value = ((String) _value);
				// 超过500个字符的字符串按字符流写入
				if (500 < value.length()) {
					// Example: a 501-character string goes through a StringReader with length 501,
					// while one of exactly 500 goes to setObject.
					Reader reader = new StringReader(value);
					pstm.setCharacterStream(_index, reader, value.length());
				} else {
					pstm.setObject(_index, _value);
				}
			} else {
				pstm.setObject(_index, _value);
			}
		}
	}

	@Override
	public QuickDAC setPreValue(String name, Object value) throws SQLException {
		// Every position the name holds receives the same value; null goes to setPreNullValue, and
		// other values are dispatched on the code ClassTypeUtil gives for their class, each case
		// casting to the class its overload takes, with unlisted codes going to setPreValue(int,
		// Object).
		List<Integer> list = getNamedIndex(name);
		for (Integer e : list) {
			if (value != null) {
				// 按ClassTypeUtil返回的类型编号分派
				int typeCode = ClassTypeUtil.getTypeByClass(value.getClass());
				switch (typeCode) {
				case 2:
					setPreValue(e, (Double) value);
					break;
				case 3:
					setPreValue(e, (BigDecimal) value);
					break;
				case 0:
					setPreValue(e, (Integer) value);
					break;
				case 1:
					setPreValue(e, (Float) value);
					break;
				case 4:
					setPreValue(e, (Boolean) value);
					break;
				case 9:
					setPreValue(e, (Long) value);
					break;
				// java.sql.Date and Timestamp values are turned into java.util.Date at millisecond
				// precision, so both end up bound through setTimestamp.
				case 6: {
					java.sql.Date object = (java.sql.Date) value;
					setPreValue(e, new Date(object.getTime()));
					break;
				}
				case 7: {
					Timestamp object = (Timestamp) value;
					setPreValue(e, new Date(object.getTime()));
					break;
				}
				case 10:
					setPreValue(e, (Date) value);
					break;
				default:
					setPreValue(e, value);
				}
			} else {
				setPreNullValue(e);
			}
		}
		return this;
	}

	/**
	 * Typed binding used by the numeric and String overloads: null becomes setNull with the given
	 * type, strings over 500 characters go through a character stream that ignores the type, and
	 * everything else goes to setObject with the type.
	 */
	@Override
	public void setPreValue(int _index, Object _value, int _type)
			throws SQLException {
		testPrepared();
		if (_value == null)
			pstm.setNull(_index, _type);
		else {
			if (_value instanceof String
					&& 500 < (_value.toString().length())) {
				Reader reader = new StringReader(_value.toString());
				pstm.setCharacterStream(_index, reader, _value.toString()
						.length());
			} else {
				pstm.setObject(_index, _value, _type);
			}
		}
	}

	@Override
	public QuickDAC setPreValue(String name, Object value, int type)
			throws SQLException {
		List<Integer> list = getNamedIndex(name);
		for (Integer e : list) {
			setPreValue(e, value, type);
		}
		return this;
	}

	@Override
	public QuickDAC setPreValue(int _index, Date _value) throws SQLException {
		testPrepared();
		// A date is bound as a Timestamp, so its time of day is kept; only a null uses Types.DATE.
		if (_value == null)
			pstm.setNull(_index, Types.DATE);
		else
			pstm.setTimestamp(_index, new Timestamp(_value.getTime()));
		return this;
	}

	@Override
	public QuickDAC setPreValue(String name, Date value) throws SQLException {
		List<Integer> list = getNamedIndex(name);
		for (Integer e : list) {
			setPreValue(e, value);
		}
		return this;
	}

	@Override
	public QuickDAC setPreValue(int _index, Integer _value) throws SQLException {
		// Integer, Long, Double and BigDecimal all bind as Types.NUMERIC; String binds as VARCHAR.
		setPreValue(_index, _value, Types.NUMERIC);
		return this;
	}

	@Override
	public QuickDAC setPreValue(String name, Integer value) throws SQLException {
		List<Integer> list = getNamedIndex(name);
		for (Integer e : list) {
			setPreValue(e, value);
		}
		return this;
	}

	@Override
	public QuickDAC setPreValue(int _index, Long _value) throws SQLException {
		setPreValue(_index, _value, Types.NUMERIC);
		return this;
	}

	@Override
	public QuickDAC setPreValue(String name, Long value) throws SQLException {
		List<Integer> list = getNamedIndex(name);
		for (Integer e : list) {
			setPreValue(e, value);
		}
		return this;
	}

	@Override
	public QuickDAC setPreValue(int _index, Double _value) throws SQLException {
		setPreValue(_index, _value, Types.NUMERIC);
		return this;
	}

	@Override
	public QuickDAC setPreValue(String name, Double value) throws SQLException {
		List<Integer> list = getNamedIndex(name);
		for (Integer e : list) {
			setPreValue(e, value);
		}
		return this;
	}

	@Override
	public QuickDAC setPreValue(int _index, BigDecimal _value)
			throws SQLException {
		setPreValue(_index, _value, Types.NUMERIC);
		return this;
	}

	@Override
	public QuickDAC setPreValue(String name, BigDecimal value)
			throws SQLException {
		List<Integer> list = getNamedIndex(name);
		for (Integer e : list) {
			setPreValue(e, value);
		}
		return this;
	}

	@Override
	public QuickDAC setPreValue(int _index, String _value) throws SQLException {
		setPreValue(_index, _value, Types.VARCHAR);
		return this;
	}

	@Override
	public QuickDAC setPreValue(String name, String value) throws SQLException {
		List<Integer> list = getNamedIndex(name);
		for (Integer e : list) {
			setPreValue(e, value);
		}
		return this;
	}

	@Override
	public QuickDAC setPreNullValue(int _index) throws SQLException {
		testPrepared();
		pstm.setNull(_index, Types.VARCHAR);
		return this;
	}

	@Override
	public QuickDAC setPreNullValue(String name) throws SQLException {
		// The name lookup runs first, so an unknown name fails even before any statement has been
		// prepared.
		List<Integer> list = getNamedIndex(name);
		testPrepared();
		for (Integer e : list) {
			pstm.setNull(e, Types.VARCHAR);
		}
		return this;
	}

	@Override
	public void setPreValues(Map<String, Object> params,
			boolean isIgnoreNoExistedException) throws SQLException {
		throw new SQLException("\u8bf7\u6539\u7528SupportDAC.setPreValues(Map,boolean\u65b9\u6cd5");
	}

	@Override
	public void setPreValues(Map<String, Object> params) throws SQLException {
		// A map AssertUtil.isEmpty accepts returns without checking for a statement; otherwise
		// every key must be a parameter of the current SQL, since binding by name throws on
		// unknown names.
		if (AssertUtil.isEmpty(params)) {
			return;
		}
		testPrepared();
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			setPreValue(entry.getKey(), entry.getValue());
		}
	}

	@Override
	public IBaseDAC setPreLargeValue(int _index, String _value)
			throws SQLException {
		throw new SQLException("\u672a\u5b9e\u73b0\u7684\u65b9\u6cd5");
	}

	@Override
	public IBaseDAC setPreLargeValue(String name, String value)
			throws SQLException {
		throw new SQLException("\u672a\u5b9e\u73b0\u7684\u65b9\u6cd5");
	}

	@Override
	public QuickDAC setPreValue(int _index, byte[] _value) throws SQLException {
		throw new SQLException("\u672a\u5b9e\u73b0\u7684\u65b9\u6cd5");
	}

	@Override
	public QuickDAC setPreValue(String name, byte[] value) throws SQLException {
		throw new SQLException("\u672a\u5b9e\u73b0\u7684\u65b9\u6cd5");
	}

	@Override
	/* 返回第一列的值组成的数组，无数据时返回null */
	public String[] getArray() throws SQLException {
		testConnection();
		testPrepared();
		ResultSet rs = pstm.executeQuery();
		List<String> list = new ArrayList<String>();
		while (rs.next()) {
			// A NULL in the first column gives a null entry.
			list.add(Objects.toString(rs.getObject(1), null));
		}
		rs.close();
		if (closePstm) {
			pstm.close();
		}
		// No rows give null rather than an empty array, so callers must test for null.
		if (list.size() > 0) {
			return list.toArray(new String[list.size()]);
		} else {
			return null;
		}
	}

	/* 执行 SQL 执行,返回一个对象 */
	@Override
	public <T> T executeScalar(Class<T> type) throws SQLException {
		T backobject = null;
		testPrepared();
		// Only one row is read, so the row limit is set to 1 for this run and restored in finally
		// when the statement stays open.
		int maxRows = pstm.getMaxRows();
		pstm.setMaxRows(1);
		ResultSet rs = null;
		try {
			rs = pstm.executeQuery();
			if (rs != null && rs.next()) {
				// The column's SQL type decides how text and byte results are read; CLOB text is
				// read from the character stream.
				int colType=rs.getMetaData().getColumnType(1);
				// 按ClassTypeUtil返回的类型编号分派
				switch (ClassTypeUtil.getTypeByClass(type)) {
				// Primitive getters turn a SQL NULL into 0, 0.0 or false, so these cases return a
				// value for any row that exists.
				case 0:
					backobject = (T) new Integer(rs.getInt(1));
					break;
				case 1:
					backobject = (T) new Float(rs.getFloat(1));
					break;
				case 2:
					backobject = (T) new Double(rs.getDouble(1));
					break;
				case 4:
					backobject = (T) new Boolean(rs.getBoolean(1));
					break;
				case 5:
				switch(colType){
				case Types.CLOB:
					try {
						backobject = (T)ConvertUtil.cvReader2String(rs.getCharacterStream(1));
					} catch (IOException e) {
						throw new SQLException("\u4eceCLOB\u8f6c\u6362\u6210String\u7684\u65f6\u5019\uff0c\u53d1\u751f\u5f02\u5e38\u3002");
					}
					break;
				default:
					backobject = (T) rs.getString(1);
					break;
				}
					break;
				// Bytes come from the binary stream for BLOB, LONGVARBINARY and BINARY and from
				// the character stream for CLOB, which this IOUtils call encodes with the platform
				// default charset; other column types throw. An IOException while reading falls
				// back to the column's string value.
				case 17:
					try {
						byte[] by=null;		
						switch(colType){
						case Types.BLOB:case Types.LONGVARBINARY:case Types.BINARY:
							by = IOUtils.toByteArray(rs.getBinaryStream(1));
							break;
						case Types.CLOB:
							by = IOUtils.toByteArray(rs.getCharacterStream(1));
							break;
						default:
							throw new SQLException(String.format("\u6570\u636e\u5e93\u5b57\u6bb5\u7c7b\u578b\uff1a%d\uff0c\u4e0d\u652f\u6301\u8f6c\u6362\u4e3abyte\u6570\u7ec4", colType));
						}						
						backobject=(T)by;
						break;
					} catch (IOException e) {
						log.error(e.getMessage(), e);
						backobject = (T) rs.getString(1);
						break;
					}
				case 9:
					backobject = (T) new Long(rs.getLong(1));
					break;
				case 10:
					Timestamp ts = rs.getTimestamp(1);
					// A NULL timestamp returns at once; the finally block still closes or restores
					// the statement.
					if (ts == null)
						return null;
					backobject = (T) new Date(ts.getTime());
					break;
				default:
					backobject = (T) rs.getString(1);
					break;
				}
			}

		} finally {
			DAC.close(null, null, rs);
			if (closePstm) {
				DAC.close(null, null, pstm);
			} else {
				pstm.setMaxRows(maxRows);
			}
		}
		return backobject;
	}

	/* SQL语句行数统计 */
	@Override
	public int executeCount(final String _sql) throws SQLException {
		// Works on the SQL text directly, without preparedSql, and leaves pstm untouched.
		return DAC.executeCount(getConnection(), _sql);
	}

	@Override
	public int executeCount() throws SQLException {
		// A null count, for example from a query that returns no row, throws here instead of being
		// unboxed.
		Integer count = executeScalar(Integer.class);
		if (count == null) {
			throw new SQLException("\u65e0\u6cd5\u5c06NULL\u8f6c\u6362\u6210int");
		} else {
			return count;
		}
	}

	/**
	 * 应该在线程结束时调用。当前线程的连接处于自动提交状态时，关闭连接与语句并移除ThreadLocal中的数据，使下一个请求创建新的连接；
	 */
	public void destory() {
		try {
			// During a transaction auto-commit is off, so nothing is closed and the transaction
			// survives until commit or rollbackQuietly.
			if (getConnection() != null && getConnection().getAutoCommit()) {
				DAC.close(getConnection(), null, stam, pstm);
				connThread.remove();
				transCount.set(0);
			}
		} catch (SQLException e) {
			log.error(e.getMessage(), e);
		}
	}

	/**
	 * 只关闭语句，不关闭连接；
	 */
	public void destoryWithoutConnection() {
		DAC.close(null, null, stam, pstm);
	}

	/**
	 * getConnection获取的不一定是对当前线程有效的连接，请通过QuickDAC进行相应的操作；
	 * 
	 * @return
	 */
	public static Connection getConnection() {
		// Returns null when nothing has been set on this thread, or after commit(true),
		// rollbackQuietly or destory has removed the connection.
		return connThread.get();
	}

	@Override
	public Long getNextSequence(String sequenceTable) throws SQLException {
		// sequenceTable is placed into the SQL text as given, in the name.nextval from dual form;
		// closePstm is true here, so the statement is closed after the query.
		preparedSql("Select " + sequenceTable + ".nextval as ct from dual");
		// The alias comes back as "CT" where the database upper-cases it (Oracle) and as written,
		// "ct", elsewhere (MySQL).
		Map map = this.executeQuery();
		return Long.valueOf(map.get(map.containsKey("CT") ? "CT" : "ct").toString());
	}

	@Override
	public <T extends IBaseDBVO> void insertData(final T _dbvo)
			throws SQLException, IllegalAccessException {
		String sql = SQLBuilder.buildInsertSQL(_dbvo);
		// Insert passes updateAll false, so null fields are left unbound.
		executeUpdate(_dbvo, sql, false);
	}

	@Override
	public <T extends IBaseDBVO> void updateData(final T _dbvo,
			final boolean updateAll) throws SQLException {
		String sql = SQLBuilder.buildUpdateSQL(_dbvo, updateAll);
		executeUpdate(_dbvo, sql, updateAll);
	}

	@Override
	public int executeUpdate(IBaseDBVO _dbvo, String _sql, boolean updateAll)
			throws SQLException {
		preparedSql(_sql);
		try {
			// Each field of the entity class with a value, or every field when updateAll is true,
			// is bound under its field name, so each such name must appear as :name in the SQL or
			// getNamedIndex throws; that and any reflection error reach the caller as SQLException
			// with the message only.
			Field[] columns = ClassUtil.getFields(_dbvo.getClass());
			for (Field column : columns) {
				Object value = column.get(_dbvo);
				if (value != null || updateAll) {
					setPreValue(column.getName(), value);
				}
			}
		} catch (Exception e) {
			log.error(e.getMessage());
			throw new SQLException(e.getMessage());
		}
		return executeUpdate();
	}

	@Override
	public <T> List<T> executeQuery(final T _dbvo, final String _sql,
			final Class<T> _cls) throws SQLException {
		// Each :name in the SQL takes its value from the field of _dbvo with the same name;
		// searchByField then drops conditions whose value is null.
		Map<String, Object> searchMap = buildSearchMap(_dbvo, _sql);
		return searchByField(_cls, _sql, searchMap);
	}

	@Override
	public void updateByField(IBaseDBVO po, String[] fields, boolean updateAll)
			throws SQLException {
	}

	private <T> Map<String, Object> buildSearchMap(T _dbvo, String _sql)
			throws SQLException {
		Map<String, Object> searchMap = new HashMap<>();
		Matcher m = namedPattern.matcher(_sql);
		// A name ClassUtil cannot resolve on the entity fails the whole search as SQLException.
		while (m.find()) {
			String key = m.group(2);
			try {
				searchMap.put(key, ClassUtil.getField(_dbvo.getClass(), key)
						.get(_dbvo));
			} catch (Exception e) {
				throw JdkConvertor.cvt2SQLException(e);
			}
		}
		return searchMap;
	}

	@Override
	public <T extends IBaseDBVO> List<T> searchByField(Class<T> clz,
			String[] fieldList, Object[] valueList, String appendSQL)
			throws SQLException {
		String runSQL;
		try {
			// The entity class needs an accessible no-argument constructor, since SQLBuilder is
			// given a fresh instance.
			runSQL = SQLBuilder.getSearchSql(clz.newInstance(), fieldList,
					valueList);
		} catch (Exception e) {
			throw JdkConvertor.cvt2SQLException(e);
		}
		if (!AssertUtil.isEmpty(appendSQL)) {
			runSQL = runSQL + " " + appendSQL;
		}
		// 数据查询，统计查询，每个值(不考虑in的情况）---->都是出现1次；
		preparedSql(runSQL);
		// Null values are skipped; valueList must be at least as long as fieldList, and each
		// non-null field must be a :name in the built SQL.
		setPreValues(fieldList, valueList);
		return getList(clz);

	}

	@Override
	public <T extends IBaseDBVO> Pager pageSearchByField(Class<T> clz,
			Map<String, Object> searchMap, String appendSQL, Pager pager)
			throws SQLException {
		// A null map searches with no fields, so only appendSQL narrows the result.
		if (searchMap == null) {
			return pageSearchByField(clz, new String[0], new Object[0],
					appendSQL, pager);
		} else {
			return pageSearchByField(clz,
					searchMap.keySet().toArray(new String[searchMap.size()]),
					searchMap.values().toArray(), appendSQL, pager);
		}
	}

	@Override
	public <T extends IBaseDBVO> Pager pageSearchByField(Class<T> clz,
			String[] fields, Object[] values, String appendSQL, Pager pager)
			throws SQLException {
		String runSQL, countSQL;
		try {
			runSQL = SQLBuilder
					.getSearchSql(clz.newInstance(), fields, values);
			countSQL = SQLBuilder
					.getCountSql(clz.newInstance(), fields, values);
		} catch (Exception e) {
			throw JdkConvertor.cvt2SQLException(e);
		}

		// The same appendSQL goes on both the data and the count SQL so the count matches the rows
		// being paged.
		PageQuery pageQuery = new PageQuery(pager, this);
		if (!AssertUtil.isEmpty(appendSQL)) {
			runSQL = runSQL + " " + appendSQL;
		}

		if (!AssertUtil.isEmpty(appendSQL)) {
			countSQL = countSQL + " " + appendSQL;
		}
		pageQuery.setDataSQL(runSQL);
		pageQuery.setCountSQL(countSQL);

		// The arrays pair up by index; null values are bound to neither query.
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
	 * Finds one optional condition, ignoring case: an optional leading and/or, a non-space
	 * operand, one of =, like, >, <, <> and a :name in group 5, or between(...) whose name before
	 * the comma is in group 8.
	 */
	static Pattern whereParamPat = Pattern
			.compile(
					"((and|or)\\s)*([^\\s]+?\\s*(=|like|>|<|<>)\\s*:([^\\s|\\)]+))|((and|or)\\s)*between\\(.*?:([^(\\s|,)]*),.*?\\)",
					Pattern.CASE_INSENSITIVE);
	/**
	 * A WHERE followed only by spaces up to the end of the text or a ")"; group 2 keeps that ")".
	 */
	static Pattern blankWhereParamPat = Pattern.compile(
			"\\b(where)\\s*($|\\))", Pattern.CASE_INSENSITIVE);

	@Override
	public <T> List<T> searchByField(Class<T> clz, String sql,
			Map<String, Object> paramMap) throws SQLException {
		// Conditions whose value is null are dropped by default.
		return searchByField(clz, sql, paramMap, true);
	}

	@Override
	public <T> List<T> searchByField(Class<T> clz, String sql,
			Map<String, Object> paramMap, boolean ignoreNullValue)
			throws SQLException {
		// The SQL is cut first and prepared after, so only names still in the text are recorded
		// and bound.
		String querySQL = buildSqlByField(sql, paramMap, ignoreNullValue);
		preparedSql(querySQL);
		setPreValuesOfSql(paramMap);
		return getList(clz);
	}

	private void setPreValuesOfSql(Map<String, Object> paramMap)
			throws SQLException {
		if (paramMap != null) {
			for (Map.Entry<String, Object> entry : paramMap.entrySet()) {
				// A condition that buildSqlByField cut leaves its name unbound.
				if (namedParams.containsKey(entry.getKey())) {
					setPreValue(entry.getKey(), entry.getValue());
				}
			}
		}
	}

	@Override
	public <T extends IBaseDBVO> void deleteData(T _dbvo) throws SQLException {
		preparedSql(SQLBuilder.buildDeleteSQL(_dbvo));
		// The delete SQL must name the key as a parameter called by the primary-key column name,
		// since the key is bound under that name.
		setPreValue(_dbvo._getPKColumnName(), _dbvo._getPKValue());
		executeUpdate();
	}

	@Override
	public <T extends IBaseDBVO> void deleteByField(T po, String fieldName,
			Object fieldValue) throws SQLException {
		preparedSql(SQLBuilder.buildDeleteSQL(po, fieldName));
		setPreValue(fieldName, fieldValue);
		executeUpdate();
	}

	@Override
	public <T> Pager pageSearchByField(Class<T> clz, String countSql,
			String dataSql, Map<String, Object> paramMap, Pager pager)
			throws SQLException {
		return pageSearchByField(clz, countSql, dataSql, paramMap, pager, true);
	}

	@Override
	public <T> Pager pageSearchByField(Class<T> clz, String countSql,
			String dataSql, Map<String, Object> paramMap, Pager pager,
			boolean ignoreNullValue) throws SQLException {
		// Both texts are cut with the same map and rule, so data and count filter on the same
		// conditions.
		String runSQL = buildSqlByField(dataSql, paramMap, ignoreNullValue);
		String countSQL = buildSqlByField(countSql, paramMap, ignoreNullValue);
		PageQuery pageQuery = new PageQuery(pager, this);
		pageQuery.setDataSQL(runSQL);
		pageQuery.setCountSQL(countSQL);

		if (paramMap != null) {
			// Every entry is handed to PageQuery for both queries, including entries whose
			// condition was cut.
			for (Map.Entry entry : paramMap.entrySet()) {
				pageQuery.setPreValueBoth(entry.getKey().toString(),
						entry.getValue());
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

	public String buildSqlByField(String sql, Map<String, Object> paramMap,
			boolean ignoreNullValue) {
		// The matcher scans the original text while sql is rewritten, and String.replace removes
		// every copy of a matched condition. Example: with an empty map, "select * from t where a
		// = :a" loses "a = :a" and then its bare WHERE, ending as "select * from t ".
		Matcher matcher = whereParamPat.matcher(sql);
		while (matcher.find()) {
			String fieldName = matcher.group(5) == null ? matcher.group(8)
					: matcher.group(5);
			// A condition stays only when paramMap has its name and, if ignoreNullValue is true, a
			// non-null value; with ignoreNullValue false a null value keeps its condition and is
			// bound as NULL.
			if (paramMap == null
					|| !paramMap.containsKey(fieldName)
					|| (ignoreNullValue && paramMap.get(fieldName) == null)) {
				sql = sql.replace(matcher.group(), "");
			}
		}
		// A first condition cut leaves the next one's and/or right after its WHERE or "(":
		// "where a = :a and b = :b" without a becomes "where b = :b".
		sql = sql.replaceAll("(?i)(\\bwhere|\\()\\s*(and|or)\\s", "$1 ");
		// A WHERE left with nothing after it, at the end or before a ")", is removed so the SQL
		// stays valid; each is removed where it stands, so other WHEREs are kept.
		sql = blankWhereParamPat.matcher(sql).replaceAll("$2");
		return sql;
	}

	private void setPreValues(String[] fieldList, Object[] valueList)
			throws SQLException {
		for (int i = 0; i < fieldList.length; i++) {
			// A null value leaves its position unbound; valueList must be at least as long as
			// fieldList.
			if (valueList[i] != null) {
				setPreValue(fieldList[i], valueList[i]);
			}
		}
	}

	@Override
	public long countByField(Class<? extends IBaseDBVO> clz, String[] fields,
			Object[] values) throws SQLException {
		String countSQL;
		try {
			countSQL = SQLBuilder.getCountSql(clz.newInstance(), fields, values);
		} catch (Exception e) {
			throw JdkConvertor.cvt2SQLException(e);
		}
		preparedSql(countSQL);
		setPreValues(fields, values);
		// executeScalar limits the run to one row, so only the first row of the count SQL is read.
		return executeCount();
	}

	@Override
	public DBType getDbType() throws SQLException {
		// The type is looked up once per instance from the thread's connection and then cached in
		// dbType.
		if (dbType == null) {
			QuickDAC.testConnection();
			dbType = DBType.getType(getConnection());
		}
		return dbType;
	}

	private DBType dbType;

	@Override
	public void updateByField(String sql, Map searchMap, boolean updateAll)
			throws SQLException {
		// updateAll true means null entries keep their conditions and are bound as NULL; false
		// cuts them.
		String updateSQL = buildSqlByField(sql, searchMap, !updateAll);
		preparedSql(updateSQL);
		setPreValuesOfSql(searchMap);
		executeUpdate();
	}

}
