/*
 * Wraps any Throwable as an SQLException or IOException carrying the original's stack trace; only
 * the message is kept, not the cause.
 */
package cn.com.do1.common.util;

import java.io.IOException;
import java.sql.SQLException;

/**
 * 把异常转换为指定类型的异常，并保留原异常的堆栈。
 * 
 */
public final class JdkConvertor {
	/**
	 * 以desc为描述生成SQLException，堆栈取自原异常。
	 * @param desc 异常描述
	 * @param e 原异常
	 * @return 带原异常堆栈的SQLException
	 */
	public static SQLException cvt2SQLException(String desc,Throwable e){
		SQLException exception = new SQLException(desc);
		exception.setStackTrace(e.getStackTrace());
		// The new exception is already an SQLException, so this call returns it unchanged.
		return cvt2SQLException(exception);
	}
	
	public static SQLException cvt2SQLException(Throwable e){
		// An SQLException is returned as is, keeping its own message and cause.
		if(e instanceof SQLException)
			return (SQLException) e;
		
		SQLException exception = new SQLException(e.getMessage());
		exception.setStackTrace(e.getStackTrace());
		return exception;
	}
	
	public static IOException cvt2IOException(Throwable e){
		IOException exception = new IOException(e.getMessage());
		exception.setStackTrace(e.getStackTrace());
		return exception;
	}
}
