package cn.com.do1.common.dac;

import cn.com.do1.common.util.string.StringUtil;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * 数据库产品
 * 
 */
public enum DBType {

	MYSQL, ORACLE, SQLSERVER;

	public static DBType toType(String type) throws SQLException {
		// Matches exact lower-case names, or any name containing "microsoft"; anything else throws
		// SQLException with the name in the message, and a null name throws NullPointerException.
		if ("mysql".equals(type)) {
			return MYSQL;
		} else if ("oracle".equals(type)) {
			return ORACLE;
		} else if ("sqlserver".equals(type) || type.contains("microsoft")) {
			return SQLSERVER;
		} else {
			throw new SQLException("不被支持的数据库产品名" + type);
		}

	}

	public static DBType getType(Connection conn) throws SQLException {
		// The product name is lowercased before matching.
		String typeName = StringUtil.CnvSmallChr(conn.getMetaData()
				.getDatabaseProductName());
		return toType(typeName);
	}

}
