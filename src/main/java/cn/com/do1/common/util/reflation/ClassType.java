/*
 * Holds shared Class constants for common value types, plus a singleton instance created on first
 * call. Note that the date types are the java.sql kinds and that boolean is the primitive class.
 */
package cn.com.do1.common.util.reflation;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;

@SuppressWarnings({  "unchecked" })
public class ClassType {
	public static final Class stringType = String.class;
	// This is java.sql.Date, so it is not equal to java.util.Date.class.
	public static final Class dateType = Date.class;
	// This is the primitive boolean.class, so it does not equal Boolean.class.
	public static final Class booleanType = boolean.class;
	public static final Class ObjectType = Object.class;
	public static final Class sqlTimeType = Timestamp.class;
	public static final Class bigDecimalType = BigDecimal.class;
	public static final Class integerType = Integer.class;
	private static ClassType me;

	private ClassType() {
	}
	public static ClassType getInstance(){
		if (me == null){
			me = new ClassType();
		}
		return me;
	}
}
