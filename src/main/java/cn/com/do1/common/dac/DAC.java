/*
 * Static helpers that run SQL over a caller-supplied Connection and turn results into beans, Maps,
 * lists or a count. Some query methods open and close their own statement. Others, such as getList
 * and executeQuery with a class, take a ResultSet from getResultSet and leave closing its
 * statement to closeCursor. Bean mapping first swaps the class through
 * ClassTypeUtil.getAutoReplaceBean, then either fills an IFastSetValue by key or matches fields to
 * columns by name through BeanHelper. No method here closes the connection except close.
 */
package cn.com.do1.common.dac;

import cn.com.do1.common.util.ExMap;
import cn.com.do1.common.util.JdkConvertor;
import cn.com.do1.common.util.reflation.BeanHelper;
import cn.com.do1.common.util.reflation.ClassTypeUtil;
import cn.com.do1.common.util.reflation.ClassUtil;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 数据访问工具类：执行sql，并将查询结果转化为对象、Map或列表，以及关闭数据库资源
 */
public class DAC {

	private static final Logger log = LoggerFactory.getLogger(DAC.class);

	/**
	 * 对数据库进行查询，并将查询结果返回
	 * 
	 * @param conn
	 *            数据库连接
	 * @param sql
	 *            执行的sql
	 * @return 查询结果
	 * @throws SQLException
	 */
	public static ResultSet getResultSet(Connection conn, String sql)
			throws SQLException {
		ResultSet rs = null;

		// A null or empty sql returns null without touching the connection.
		if (sql != null && sql.length() > 0) {
			Statement pstm = conn.createStatement(
					ResultSet.TYPE_FORWARD_ONLY,
					ResultSet.CONCUR_READ_ONLY);
			// On success the Statement stays open with the ResultSet, and callers close both, as
			// closeCursor does via rs.getStatement(). On failure it is closed here before
			// rethrowing.
			try {
				rs = pstm.executeQuery(sql);
			} catch (SQLException e) {
				pstm.close();
				throw e;
			}
		}
		return rs;
	}

	/**
	 * 通过sql和自定返回值类型，返回一个list的查询结果
	 * 
	 * @param <T>
	 * @param conn
	 *            数据库连接对象
	 * @param sql
	 *            要执行查询的sql
	 * @param cls
	 *            返回对象的类型
	 * @return 查询结果的list
	 * @throws Exception
	 */
	public static <T> List<T> getList(Connection conn, String sql, Class<T> cls)
			throws Exception {
		cls = ClassTypeUtil.getAutoReplaceBean(cls);
		ResultSet rs = null;
		try {
			rs = getResultSet(conn, sql);
			return getListFromResult(rs, cls);
		} finally {
			closeCursor(rs);
		}
	}

	private static <T> List<Field> getReturnField(ResultSet rs, Class<T> cls)
			throws Exception {
		List<Field> list_field = new ArrayList<Field>();

		List<String> cols = new ArrayList<String>();
		// Column labels, which reflect any alias, are upper-cased before being compared with the
		// getOracleFieldName result for each field.
		for (int i = 0; i < rs.getMetaData().getColumnCount(); i++) {
			cols.add(rs.getMetaData().getColumnLabel(i + 1).toUpperCase());
		}

		String filedName = "";
		String colName = "";

		// Each matched column is removed, so it binds at most one field, and fields with no
		// matching column are left out; the result follows ClassUtil.getField order.
		for (Field field : ClassUtil.getField(cls, true)) {

			filedName = BeanHelper.getOracleFieldName(field.getName());
			Iterator<String> ri = cols.iterator();
			while (ri.hasNext()) {
				colName = ri.next();
				if (colName.equals(filedName)) {
					list_field.add(field);
					ri.remove();
					break;
				}
			}
		}
		return list_field;
	}

	/**
	 * 将查询的返回结果解析生成List对象
	 * 
	 * @param rs
	 *            查询结果
	 * @return 生成的List对象
	 * @throws Exception
	 */
	public static <T> List<T> getListFromResult(ResultSet rs, Class<T> cls)
			throws Exception {
		List<T> returnList = new ArrayList<T>();
		cls = ClassTypeUtil.getAutoReplaceBean(cls);
		// Classes implementing IFastSetValue are filled by key instead of by the field-matching
		// path below.
		if (IFastSetValue.class.isAssignableFrom(cls)) {
			// 转化器方式
			IFastSetValue obj;
			Object value;
			String name;
			ResultSetMetaData rsmd = null;
			while (rs.next()) {
				obj = (IFastSetValue) cls.newInstance();
				rsmd = rs.getMetaData();
				for (int i = 1; i <= rsmd.getColumnCount(); i++) {
					name = rsmd.getColumnName(i);
					value = rs.getObject(name);
					// Null column values are skipped, so the key is absent rather than mapped to
					// null; keys come from BeanHelper.getBeanFieldName applied to the column name.
					if (value != null)
					{
						obj.put(BeanHelper.getBeanFieldName(name), value);
					}
				}
				returnList.add((T)obj);
			}
		} else {
			// 反射方式：
			List<Field> fieldList = getReturnField(rs, cls);
			// Presized to the field count, so toArray fills and returns this same array on every
			// row.
			Field[] fields = new Field[fieldList.size()];
			while (rs.next()) {
				try {
					// The type of column 1 is passed along with the matched fields for each row.
					returnList.add(BeanHelper.getBeanFromResult(rs, cls, rs
							.getMetaData().getColumnType(1),
							fieldList.toArray(fields)));
				} catch (Exception e) {
					log.error(e.getMessage(), e);
					throw JdkConvertor.cvt2SQLException(e);
				}
			}
		}
		return returnList;
	}

	/**
	 * 执行查询并返回指定对象的实例
	 * 
	 * @param <T>
	 *            泛型数据类型
	 * @param conn
	 *            数据库连接
	 * @param sql
	 *            执行的sql
	 * @param cls
	 *            返回的对象类型
	 * @return
	 * @throws Exception
	 */
	public static <T> T executeQuery(Connection conn, String sql, Class<T> cls)
			throws Exception {
		cls = ClassTypeUtil.getAutoReplaceBean(cls);
		ResultSet rs = null;
		try {
			rs = getResultSet(conn, sql);
			return getObjFromResult(rs, cls);
		} finally {
			closeCursor(rs);
		}
	}

	/**
	 * 将查询数据库返回的ResultSet转化为一个自定义对象
	 * 
	 * @param rs
	 *            数据库查询返回
	 * @param cls
	 *            返回的数据类型
	 * @return
	 * @throws Exception
	 */
	public static <T> T getObjFromResult(ResultSet rs, Class<T> cls)
			throws Exception {
		cls = ClassTypeUtil.getAutoReplaceBean(cls);
		// Only the first row is read, and no rows gives null.
		if (rs.next()) {
			return BeanHelper.getBeanFromResult(rs, cls, rs.getMetaData()
					.getColumnType(1));
		}
		return null;
	}

	/**
	 * 执行sql 并将结果返回为一个map对象
	 * 
	 * @param conn
	 *            数据库连接
	 * @param sql
	 *            要执行的sql
	 * @return
	 * @throws SQLException
	 */
	public static Map executeQuery(Connection conn, String sql)
			throws SQLException {
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			log.debug("查询语句为：" + sql);
			// Only the first row becomes the Map; rs and pstm are closed in finally with close
			// errors ignored, but conn stays open.
			pstm = conn.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY,
					ResultSet.CONCUR_READ_ONLY);
			rs = pstm.executeQuery();
			return getMapFromResult(rs);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException exl) {
				}
			}
			if (pstm != null) {
				try {
					pstm.close();
				} catch (SQLException exl) {
				}
			}
		}
	}

	/**
	 * 返回记录条数
	 * 
	 * @param conn
	 *            数据库连接
	 * @param sql
	 *            统计长度sql
	 * @return
	 * @throws SQLException
	 */
	public static int executeCount(Connection conn, String sql)
			throws SQLException {
		PreparedStatement pstm = null;
		ResultSet rs = null;

		int i = 0;
		try {
			log.debug("统计长度语句为：" + sql);
			pstm = conn.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY,
					ResultSet.CONCUR_READ_ONLY);
			rs = pstm.executeQuery();
			// No rows gives 0; otherwise the result is the first column of the first row as an
			// int.
			if (rs.next()) {
				i = rs.getInt(1);
			}
			return i;
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException exl) {
				}
			}
			if (pstm != null) {
				try {
					pstm.close();
				} catch (SQLException exl) {
				}
			}
		}
	}

	/**
	 * 根据数据库查询结果ResultSet返回一个Map
	 * 
	 * @param rs
	 *            数据库查询的返回结果
	 * @return
	 * @throws SQLException
	 */
	public static Map getMapFromResult(ResultSet rs) throws SQLException {
		Map returnMap = new ExMap();
		if (rs.next()) {
			ResultSetMetaData rsmd = rs.getMetaData();
			String name = null;
			for (int i = 1; i <= rsmd.getColumnCount(); i++) {
				name = rsmd.getColumnName(i);
				// Keyed by column name, not label; when two columns share a name, getObject by
				// name returns the first one's value for both.
				returnMap.put(name, rs.getObject(name));
			}
			return returnMap;
		}

		// An empty ExMap, not null, when there are no rows.
		return returnMap;
	}

	/**
	 * 执行sql语句，sql为空时不执行
	 * 
	 * @param conn
	 * @param sql
	 * @throws SQLException
	 */
	public static void executeSql(Connection conn, String sql)
			throws SQLException {
		// Null or empty sql does nothing; an execute failure propagates, while a close failure is
		// only logged.
		if (sql != null && sql.length() > 0) {
			Statement stm = null;
			try {
				stm = conn.createStatement();
				stm.execute(sql);
			} finally {
				if (stm != null) {
					try {
						stm.close();
					} catch (SQLException exl) {
						log.error(exl.getMessage(), exl);
					}
					stm = null;
				}
			}
		}
	}

	/**
	 * 关闭连接、关闭活动语句、关闭结果集
	 * 
	 * @param conn
	 *            数据连接
	 * @param _pstm
	 *            受关闭的活动语句
	 * @param _rs
	 *            受关闭的结果集
	 */
	public static void close(Connection conn, PreparedStatement _pstm,
			ResultSet _rs) {
		// Reorders the arguments for the varargs overload, which closes the result set first.
		close(conn, _rs, _pstm);
	}

	/**
	 * 关闭连接、关闭活动语句、关闭结果集
	 * 
	 * @param conn
	 *            数据连接
	 * @param _rs
	 *            受关闭的结果集
	 * @param _stms
	 *            受关闭的活动语句集合
	 */
	public static void close(Connection conn, ResultSet _rs, Statement... _stms) {
		// 注：statement可以是 CallableStatement，也可以是PreparedStatement
		if (_rs != null) {
			// Each close failure is logged and skipped, so later resources are still closed; the
			// order is result set, then statements, then connection.
			try {
				_rs.close();
			} catch (SQLException exrs) {
				log.warn("警告：关闭结果集时发生异常" + exrs.getMessage());
			}
		}
		if ((_stms != null) && (_stms.length > 0)) {
			for (Statement st : _stms) {
				if (st != null) {
					try {
						st.close();
					} catch (SQLException exstm) {
						log.warn("警告：关闭活动语句时发生异常" + exstm.getMessage());
					}
					st = null;
				}
			}
			_stms = null;
		}
		if (conn != null) {
			boolean isConnClosed = false;
			try {
				// If isClosed itself fails, the flag stays false and close is still attempted.
				isConnClosed = conn.isClosed();
			} catch (SQLException sqe) {
			}
			;

			if (!isConnClosed) {
				try {
					conn.close();
				} catch (SQLException exc) {
					log.warn("警告：关闭连接中发生异常" + exc.getMessage());
				}
			}

			conn = null;
		}

	}

	/**
	 * 查询结果非对象，如果不适合用泛型，那么就统一为Map对象；
	 * 
	 * @param rs
	 *            数据库查询返回结果
	 * @return
	 * @throws SQLException
	 */
	public static List<Map<String, Object>> getMapListFromResult(ResultSet rs)
			throws SQLException {
		List<Map<String, Object>> returnList = new ArrayList<Map<String, Object>>();
		ResultSetMetaData rsmd = null;
		while (rs.next()) {
			Map<String, Object> returnMap = new ExMap<String, Object>();
			rsmd = rs.getMetaData();
			for (int i = 1; i <= rsmd.getColumnCount(); i++) {
				String name = rsmd.getColumnName(i);
				// Each row gets its own ExMap keyed by column name, and an empty result gives an
				// empty list.
				returnMap.put(name, rs.getObject(name));
			}
			returnList.add(returnMap);
		}
		return returnList;
	}

	private static void closeCursor(ResultSet rs) {
		if (rs != null) {
			try {
				// The statement is closed first, which under JDBC also closes its result set;
				// rs.close() after it is still attempted, with any error only logged.
				rs.getStatement().close();
			} catch (SQLException e) {
				log.error(e.getMessage(), e);
			}
			try {
				rs.close();
			} catch (SQLException e) {
				log.error(e.getMessage(), e);
			}
			rs = null;
		}
	}
}
