package cn.com.do1.common.util.reflation;

import cn.com.do1.common.annotation.bean.FormatMask;
import cn.com.do1.common.dac.SQLBuilder;
import cn.com.do1.common.exception.BaseException;
import cn.com.do1.common.framebase.dqdp.IBaseDBVO;
import cn.com.do1.common.util.DateUtil;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZonedDateTime;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.io.IOUtils;
import org.springframework.util.ClassUtils;

/**
 * Bean helpers: column/field name mapping, filling beans from JDBC rows and requests, and
 * copying (optionally formatted) field values between beans and maps.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class BeanHelper {

	// Used for Date/String conversion and for parsing text that is neither 10 nor 8 characters
	// long.
	private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

	/**
	 * The column name of a field name: upper case, "_" before each inner capital
	 * ("fsDictItemId" gives "FS_DICT_ITEM_ID").
	 */
	public static String getOracleFieldName(String fieldName) {
		if (fieldName == null)
			return null;
		// The extra 8 leaves room for a few inserted underscores.
		StringBuilder sb = new StringBuilder(fieldName.length() + 8);
		for (int i = 0; i < fieldName.length(); i++) {
			char c = fieldName.charAt(i);
			// The first character never gets an underscore, and an existing one is not doubled.
			// Consecutive capitals each get one: "userID" gives "USER_I_D".
			if (i > 0 && Character.isUpperCase(c) && fieldName.charAt(i - 1) != '_')
				sb.append('_');
			sb.append(Character.toUpperCase(c));
		}
		return sb.toString();
	}

	/**
	 * The column name of the field, as {@link #getOracleFieldName(String)}.
	 */
	public static String getOracleFieldName(Field field) {
		return getOracleFieldName(field.getName());
	}

	/**
	 * The field name of a column name ("FS_DICT_ITEM_ID" gives "fsDictItemId").
	 */
	public static String getBeanFieldName(String columnName) {
		if (columnName == null)
			return null;
		StringBuilder sb = new StringBuilder(columnName.length());
		boolean upper = false;
		for (int i = 0; i < columnName.length(); i++) {
			char c = columnName.charAt(i);
			if (c == '_') {
				// Leading and trailing underscores are dropped and runs act as one: "_A__B" gives
				// "aB".
				upper = sb.length() > 0;
			} else {
				sb.append(upper ? Character.toUpperCase(c) : Character.toLowerCase(c));
				upper = false;
			}
		}
		return sb.toString();
	}

	/**
	 * The current row as a T. For a value type (String, numbers, booleans, dates, byte[]) column 1
	 * converted to it, reading a CLOB (sqlType) as text and a BLOB as bytes; for a bean, a new T
	 * whose fields (with those of its superclasses) are set from the columns named after them.
	 */
	public static <T> T getBeanFromResult(ResultSet rs, Class<T> cls, int sqlType) throws Exception {
		// Value types read column 1 directly, so no field list is built for them.
		return getBeanFromResult(rs, cls, sqlType, isValueType(cls) ? null : ClassUtil.getField(cls, true));
	}

	/**
	 * As {@link #getBeanFromResult(ResultSet, Class, int)}, setting only the given fields of a
	 * bean.
	 */
	public static <T> T getBeanFromResult(ResultSet rs, Class<T> cls, int sqlType, Field[] fields) throws Exception {
		// For a value type the fields argument is not used.
		if (isValueType(cls))
			return (T) convert(readColumn(rs, 1, sqlType), cls);
		// cls needs an accessible no-argument constructor.
		T bean = cls.newInstance();
		// Hooks run before any field is set and after all fields are set.
		if (bean instanceof IBeanPropertieProcesser)
			((IBeanPropertieProcesser) bean).beforPropertieSet();
		ResultSetMetaData md = rs.getMetaData();
		Map<String, Integer> columns = new HashMap<String, Integer>();
		// Walking from the last column means the lowest index wins on duplicate labels. Labels are
		// upper-cased to match getOracleFieldName.
		for (int i = md.getColumnCount(); i >= 1; i--) {
			columns.put(md.getColumnLabel(i).toUpperCase(), i);
		}
		for (Field field : fields) {
			// Null entries are skipped, and a field with no matching column keeps its default.
			Integer index = field == null ? null : columns.get(getOracleFieldName(field));
			if (index == null)
				continue;
			// Each column is read by its own JDBC type here; sqlType applies only to value types.
			setField(bean, field, convert(readColumn(rs, index, md.getColumnType(index)), field.getType()));
		}
		if (bean instanceof IBeanPropertieProcesser)
			((IBeanPropertieProcesser) bean).afterPropertieSet();
		return bean;
	}

	/**
	 * A new T whose fields are set from the request parameters of the same names, converted to
	 * the field types (through the field's @FormatMask when it has one).
	 */
	public static <T> T getBeanFromRequest(HttpServletRequest request, Class<T> cls) throws Exception, BaseException {
		T bean = cls.newInstance();
		if (bean instanceof IBeanPropertieProcesser)
			((IBeanPropertieProcesser) bean).beforPropertieSet();
		for (Field field : ClassUtil.getField(cls, true)) {
			// The parameter name is the field name itself, not the column form, and only the first
			// value of a repeated parameter is seen.
			String value = request.getParameter(field.getName());
			if (value == null)
				continue;
			// Blank text becomes null for non-String fields, so primitives keep their default.
			// String fields get the text untrimmed.
			Object v = field.getType() != String.class && value.trim().length() == 0 ? null
					: formatValue(value, field.getAnnotation(FormatMask.class), field.getType());
			setField(bean, field, v);
		}
		if (bean instanceof IBeanPropertieProcesser)
			((IBeanPropertieProcesser) bean).afterPropertieSet();
		return bean;
	}

	/**
	 * Copies the values of the same-named fields of orig into dest, where the types allow it.
	 */
	public static void copyProperties(Object dest, Object orig) throws IllegalAccessException, InstantiationException {
		if (dest == null || orig == null)
			return;
		// When a name is hidden, the subclass field is the one read from orig.
		Map<String, Field> origFields = fieldMap(orig.getClass());
		// Hidden superclass fields of dest are listed too, and each receives the same orig value.
		for (Field field : ClassUtil.getField(dest.getClass(), true)) {
			Field of = origFields.get(field.getName());
			if (of == null)
				continue;
			Object value = of.get(orig);
			// Values are never converted. A null goes only into reference fields, and a primitive
			// field takes only its own wrapper, so an Integer is not copied into a long field.
			if (value == null ? !field.getType().isPrimitive() : ClassUtils.resolvePrimitiveIfNecessary(field.getType()).isInstance(value))
				field.set(dest, value);
		}
	}

	/**
	 * Copies the values of orig (a bean or a Map) into the same-named fields of dest, formatting a
	 * value whose field (in dest, else in orig) carries @FormatMask with that mask, and a Date
	 * going into a String field as "yyyy-MM-dd HH:mm:ss". With ignoreNull, null values are skipped.
	 */
	public static void copyFormatProperties(Object dest, Object orig, boolean ignoreNull) throws Exception, BaseException {
		if (dest == null || orig == null)
			return;
		// Map keys must equal field names exactly. A key present with a null value still counts.
		Map<String, Field> origFields = orig instanceof Map ? null : fieldMap(orig.getClass());
		for (Field field : ClassUtil.getField(dest.getClass(), true)) {
			Object value;
			// The mask on dest's field takes precedence over one on orig's field.
			FormatMask mask = field.getAnnotation(FormatMask.class);
			if (origFields == null) {
				if (!((Map) orig).containsKey(field.getName()))
					continue;
				value = ((Map) orig).get(field.getName());
			} else {
				Field of = origFields.get(field.getName());
				if (of == null)
					continue;
				value = of.get(orig);
				if (mask == null)
					mask = of.getAnnotation(FormatMask.class);
			}
			// Without ignoreNull a null overwrites dest's value, except in primitive fields, which
			// keep theirs.
			if (value == null && ignoreNull)
				continue;
			// Unconvertible values throw; for example, non-numeric text for a number field throws
			// NumberFormatException.
			setField(dest, field, formatValue(value, mask, field.getType()));
		}
	}

	/**
	 * Puts the field values of obj into the map by field name, formatting a value whose field
	 * carries @FormatMask with that mask and a Date without mask as "yyyy-MM-dd HH:mm:ss". A Map
	 * obj has its entries copied the same way. With ignoreNull, null values are skipped.
	 */
	public static void copyFormateObj2Map(Map map, Object obj, boolean ignoreNull) throws Exception, BaseException {
		if (obj == null)
			return;
		// Map entries keep their keys; only Date values are formatted, and no mask applies.
		if (obj instanceof Map) {
			for (Map.Entry entry : ((Map<?, ?>) obj).entrySet()) {
				Object value = entry.getValue();
				if (value != null || !ignoreNull)
					map.put(entry.getKey(), value instanceof Date ? DateUtil.format((Date) value, DATE_TIME) : value);
			}
			return;
		}
		// getField lists the class's own fields before its superclasses', so the first name seen
		// is the subclass field.
		Set<String> done = new HashSet<String>();
		for (Field field : ClassUtil.getField(obj.getClass(), true)) {
			// a field hidden by a same-named subclass field is not copied
			if (!done.add(field.getName()))
				continue;
			Object value = field.get(obj);
			// With ignoreNull, an existing map entry for the name is left as it is, not removed.
			if (value == null) {
				if (!ignoreNull)
					map.put(field.getName(), null);
				continue;
			}
			FormatMask mask = field.getAnnotation(FormatMask.class);
			// A mask takes precedence over the default Date pattern, and its result is stored as
			// returned.
			if (mask != null)
				value = FormatUtil.format(mask, value);
			else if (value instanceof Date)
				value = DateUtil.format((Date) value, DATE_TIME);
			map.put(field.getName(), value);
		}
	}

	/**
	 * Puts field name -> value of the PO's fields into the map, the same fields that
	 * SQLBuilder.buildUpdateSQLByField names: null values only when updateAll is true.
	 */
	public static void bean2Map(IBaseDBVO po, Map map, boolean updateAll) throws IllegalAccessException {
		// With no replacement registered for the superclass, only fields declared by the PO's own
		// class are taken.
		Field[] fields = ClassTypeUtil.getAutoReplaceBean(po.getClass().getSuperclass().getName()) == null
				? ClassUtil.getFields(po.getClass()) : ClassUtil.getField(po.getClass(), true);
		for (Field field : fields) {
			// Fields SQLBuilder reports as serial are never put, whatever their value.
			if (SQLBuilder.isSerialField(field.getName()))
				continue;
			Object value = field.get(po);
			// Null entries appear only with updateAll, so an update can write nulls.
			if (value != null || updateAll)
				map.put(field.getName(), value);
		}
	}

	/**
	 * A new instance of the named class with sample values: String fields their field name,
	 * numbers 1, booleans true, dates now.
	 */
	public static Object getTestBean(String className) throws Exception {
		// The class needs a no-argument constructor; it is looked up through the context class
		// loader first.
		Object bean = ClassUtil.loadClass(className).newInstance();
		for (Field field : ClassUtil.getField(bean.getClass(), true)) {
			Class<?> type = field.getType();
			Object value = null;
			// char, enum, byte[] and other types keep their defaults. A Number type that toNumber
			// lacks, such as AtomicInteger, makes this throw.
			if (type == String.class)
				value = field.getName();
			else if (ClassTypeUtil.isNumberType(type))
				value = convert(1, type);
			else if (type == boolean.class || type == Boolean.class)
				value = Boolean.TRUE;
			else if (ClassTypeUtil.isData(type))
				value = convert(new Date(), type);
			if (value != null)
				field.set(bean, value);
		}
		return bean;
	}

	// These types are read from column 1 as a whole instead of field by field.
	private static boolean isValueType(Class<?> cls) {
		return cls.isPrimitive() || cls == Object.class || cls == String.class || cls == byte[].class || cls == Boolean.class
				|| cls == Character.class || ClassTypeUtil.isNumberType(cls) || ClassTypeUtil.isData(cls);
	}

	/** The same-named fields of the class and its superclasses, the subclass's winning. */
	private static Map<String, Field> fieldMap(Class<?> cls) {
		// Relies on getField listing subclass fields first.
		Map<String, Field> map = new HashMap<String, Field>();
		for (Field field : ClassUtil.getField(cls, true)) {
			if (!map.containsKey(field.getName()))
				map.put(field.getName(), field);
		}
		return map;
	}

	private static void setField(Object bean, Field field, Object value) throws IllegalAccessException {
		// Field.set rejects null for a primitive, so a primitive field keeps its value instead.
		if (value != null || !field.getType().isPrimitive())
			field.set(bean, value);
	}

	/** A column value: CLOB and long text as String, BLOB and binary as byte[], else getObject. */
	private static Object readColumn(ResultSet rs, int index, int sqlType) throws Exception {
		// LOB and long columns are read fully into memory here.
		switch (sqlType) {
		case Types.CLOB:
		case Types.NCLOB:
		case Types.LONGVARCHAR:
		case Types.LONGNVARCHAR:
			// A SQL NULL gives a null reader and so a null result.
			return ConvertUtil.cvReader2String(rs.getCharacterStream(index));
		case Types.BLOB:
		case Types.LONGVARBINARY:
		case Types.VARBINARY:
		case Types.BINARY:
			InputStream in = rs.getBinaryStream(index);
			try {
				// A null stream is a SQL NULL.
				return in == null ? null : IOUtils.toByteArray(in);
			} finally {
				// The stream is closed even when reading fails.
				IOUtils.closeQuietly(in);
			}
		default:
			// The driver's default Java type; Clob or Blob values from here are read in convert.
			return rs.getObject(index);
		}
	}

	/**
	 * The value for a field of the type: a String target gets the mask's formatting (or the Date
	 * pattern), a String value is parsed through the mask when FormatUtil supports the type, and
	 * everything else goes through convert.
	 */
	private static Object formatValue(Object value, FormatMask mask, Class<?> type) throws Exception, BaseException {
		if (value == null)
			return null;
		// For a String target, a mask formats any value. Without one, Dates use DATE_TIME and
		// BigDecimals plain notation.
		if (type == String.class)
			return mask != null ? FormatUtil.format(mask, value) : convert(value, String.class);
		// Text is parsed through the mask only for Date types and codes 0, 1, 2 and 9. BigDecimal,
		// boolean and other types go straight to convert.
		if (mask != null && value instanceof String) {
			int code = ClassTypeUtil.getTypeByClass(type);
			if (ClassTypeUtil.isData(type) || code == 0 || code == 1 || code == 2 || code == 9)
				value = FormatUtil.format(mask, (String) value, type);
		}
		// The mask result is converted again; one already of the type passes through unchanged.
		return convert(value, type);
	}

	/**
	 * Converts a JDBC, request or bean value to the type (primitives as their wrappers). Null
	 * stays null, as does blank text for non-String types.
	 */
	private static Object convert(Object value, Class<?> type) throws Exception {
		if (value == null)
			return null;
		// Primitives map to wrappers so isInstance works: int gives Integer.
		Class<?> t = ClassUtils.resolvePrimitiveIfNecessary(type);
		// LOBs are read fully before the type checks, so a Clob can still become a number.
		if (value instanceof Clob)
			value = ConvertUtil.cvReader2String(((Clob) value).getCharacterStream());
		else if (value instanceof Blob)
			value = IOUtils.toByteArray(((Blob) value).getBinaryStream());
		// A Date subclass passes only for its exact class: a Timestamp into a Date field becomes a
		// new Date, losing nanoseconds.
		if (t == Object.class || (t.isInstance(value) && (!(value instanceof Date) || t == value.getClass())))
			return value;
		if (t == String.class) {
			// Bytes are decoded as UTF-8.
			if (value instanceof byte[])
				return new String((byte[]) value, StandardCharsets.UTF_8);
			// Plain notation avoids exponents: 1E+3 gives "1000".
			if (value instanceof BigDecimal)
				return ((BigDecimal) value).toPlainString();
			// Only Date and LocalDateTime use DATE_TIME; other java.time values use their
			// toString.
			Date d = value instanceof Date || value instanceof LocalDateTime ? toDate(value) : null;
			return d != null ? DateUtil.format(d, DATE_TIME) : String.valueOf(value);
		}
		// Blank text is null for every non-String target, Boolean and numbers included.
		if (value instanceof String && ((String) value).trim().length() == 0)
			return null;
		if (ClassTypeUtil.isData(t)) {
			Date d = toDate(value);
			if (t == Timestamp.class)
				return value instanceof LocalDateTime ? Timestamp.valueOf((LocalDateTime) value) : new Timestamp(d.getTime());
			if (t == java.sql.Date.class)
				return new java.sql.Date(d.getTime());
			if (t == Time.class)
				return new Time(d.getTime());
			if (t == Date.class)
				return new Date(d.getTime());
			// Any other Date subclass needs a public (long) constructor, else
			// NoSuchMethodException.
			return t.getConstructor(long.class).newInstance(d.getTime());
		}
		if (ClassTypeUtil.isNumberType(t))
			return toNumber(toNumber(value), t);
		if (t == Boolean.class) {
			// Any nonzero number is true; 0.5 gives true.
			if (value instanceof Number)
				return ((Number) value).doubleValue() != 0;
			String s = value.toString().trim();
			// Any other text, "2" included, gives false rather than an error.
			return "true".equalsIgnoreCase(s) || "1".equals(s) || "y".equalsIgnoreCase(s) || "yes".equalsIgnoreCase(s)
					|| "on".equalsIgnoreCase(s);
		}
		if (t == Character.class)
			return value instanceof Number ? (char) ((Number) value).intValue() : value.toString().charAt(0);
		if (t == byte[].class && value instanceof String)
			return ((String) value).getBytes(StandardCharsets.UTF_8);
		if (t.isEnum())
			return Enum.valueOf((Class<Enum>) t, value.toString().trim());
		throw new IllegalArgumentException("Cannot convert " + value.getClass().getName() + " to " + type.getName());
	}

	private static Date toDate(Object value) throws Exception {
		if (value instanceof Date)
			return (Date) value;
		if (value instanceof LocalDateTime)
			return Timestamp.valueOf((LocalDateTime) value);
		if (value instanceof LocalDate)
			return java.sql.Date.valueOf((LocalDate) value);
		if (value instanceof LocalTime)
			return Time.valueOf((LocalTime) value);
		if (value instanceof OffsetDateTime)
			return Date.from(((OffsetDateTime) value).toInstant());
		if (value instanceof ZonedDateTime)
			return Date.from(((ZonedDateTime) value).toInstant());
		if (value instanceof Instant)
			return Date.from((Instant) value);
		// Numbers are epoch milliseconds.
		if (value instanceof Number)
			return new Date(((Number) value).longValue());
		String s = value.toString().trim();
		// Text is chosen by length. Ten characters must be yyyy-MM-dd, eight with a colon are
		// HH:mm:ss via Time.valueOf, and anything else must match DATE_TIME or ParseException is
		// thrown.
		if (s.length() == 10)
			return DateUtil.parse(s, "yyyy-MM-dd");
		if (s.length() == 8 && s.indexOf(':') > 0)
			return Time.valueOf(s);
		return DateUtil.parse(s, DATE_TIME);
	}

	private static Number toNumber(Object value) {
		if (value instanceof Number)
			return (Number) value;
		if (value instanceof Boolean)
			return ((Boolean) value) ? 1 : 0;
		if (value instanceof Date)
			return ((Date) value).getTime();
		if (value instanceof Character)
			return (int) (Character) value;
		// Other values are parsed as decimal text; non-numeric text throws NumberFormatException.
		return new BigDecimal(value.toString().trim());
	}

	private static Object toNumber(Number n, Class<?> t) {
		if (t == Integer.class)
			return n.intValue();
		if (t == Long.class)
			return n.longValue();
		if (t == Double.class)
			return n.doubleValue();
		if (t == Float.class)
			return n.floatValue();
		if (t == Short.class)
			return n.shortValue();
		if (t == Byte.class)
			return n.byteValue();
		if (t == BigDecimal.class) {
			if (n instanceof BigDecimal)
				return n;
			if (n instanceof BigInteger)
				return new BigDecimal((BigInteger) n);
			// Integral types go through long exactly. Others go through toString, so Double 0.1
			// gives 0.1, not its binary expansion.
			if (n instanceof Integer || n instanceof Long || n instanceof Short || n instanceof Byte)
				return BigDecimal.valueOf(n.longValue());
			return new BigDecimal(n.toString());
		}
		if (t == BigInteger.class)
			return n instanceof BigInteger ? n : ((BigDecimal) toNumber(n, BigDecimal.class)).toBigInteger();
		if (t == Number.class)
			return n;
		// Reached for Number subclasses without a case here, such as AtomicLong.
		throw new IllegalArgumentException("Cannot convert " + n.getClass().getName() + " to " + t.getName());
	}
}
