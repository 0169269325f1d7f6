package cn.com.do1.common.util.reflation;

import cn.com.do1.common.framebase.dqdp.IBaseDBVO;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Classifies classes for the type switches of the data access and formatting code.
 */
public class ClassTypeUtil {

	/** The code of every class that has none of the codes below. */
	private static final int OTHER = -1;

	/**
	 * Exact-class lookup in which a primitive and its wrapper share a code. short, byte and char
	 * have none.
	 */
	private static final Map<Class<?>, Integer> TYPES = new HashMap<Class<?>, Integer>();

	static {
		TYPES.put(int.class, 0);
		TYPES.put(Integer.class, 0);
		TYPES.put(float.class, 1);
		TYPES.put(Float.class, 1);
		TYPES.put(double.class, 2);
		TYPES.put(Double.class, 2);
		TYPES.put(BigDecimal.class, 3);
		TYPES.put(boolean.class, 4);
		TYPES.put(Boolean.class, 4);
		TYPES.put(String.class, 5);
		TYPES.put(java.sql.Date.class, 6);
		TYPES.put(Timestamp.class, 7);
		TYPES.put(long.class, 9);
		TYPES.put(Long.class, 9);
		TYPES.put(Date.class, 10);
		TYPES.put(byte[].class, 17);
	}

	/**
	 * The type code: 0 int, 1 float, 2 double, 3 BigDecimal, 4 boolean, 5 String, 6 java.sql.Date,
	 * 7 Timestamp, 9 long, 10 java.util.Date (and its other subclasses), 17 byte[]; -1 otherwise.
	 */
	public static int getTypeByClass(Class<?> clz) {
		if (clz == null)
			return OTHER;
		Integer code = TYPES.get(clz);
		if (code != null)
			return code;
		// Date subclasses not in the table, such as java.sql.Time, get 10.
		return isData(clz) ? 10 : OTHER;
	}

	public static boolean isCollection(Class<?> clz) {
		return clz != null && Collection.class.isAssignableFrom(clz);
	}

	public static boolean isList(Class<?> clz) {
		return clz != null && List.class.isAssignableFrom(clz);
	}

	public static boolean isMap(Class<?> clz) {
		return clz != null && Map.class.isAssignableFrom(clz);
	}

	public static boolean isString(Class<?> clz) {
		return clz == String.class;
	}

	/**
	 * True for Number and its subclasses and for the numeric primitives.
	 */
	public static boolean isNumberType(Class<?> clz) {
		if (clz == null)
			return false;
		// char and boolean are not numbers. Character is not a Number either, so it is false
		// below.
		if (clz.isPrimitive())
			return clz == int.class || clz == long.class || clz == double.class || clz == float.class
					|| clz == short.class || clz == byte.class;
		// Includes BigDecimal, BigInteger and the atomic number classes.
		return Number.class.isAssignableFrom(clz);
	}

	/**
	 * True for java.util.Date and its subclasses.
	 */
	public static boolean isData(Class<?> clz) {
		// Includes java.sql.Date, Time and Timestamp, but no java.time type.
		return clz != null && Date.class.isAssignableFrom(clz);
	}

	/**
	 * True for a framework value object, that is one implementing IBaseDBVO.
	 */
	public static boolean isDqdpObj(Class<?> clz) {
		return clz != null && IBaseDBVO.class.isAssignableFrom(clz);
	}

	/**
	 * The replacement class registered for the named class; none is registered, so null.
	 */
	public static Class<?> getAutoReplaceBean(String className) {
		// Always null.
		return null;
	}

	/**
	 * The class to use in place of the given one; with no replacement registered, the class
	 * itself.
	 */
	public static <T> Class<T> getAutoReplaceBean(Class<T> clz) {
		// Returns the argument unchanged, null included.
		return clz;
	}
}
