package cn.com.do1.common.util.reflation;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Field;
import java.math.BigDecimal;

import org.apache.commons.io.IOUtils;

/**
 * Simple value conversions.
 */
public class ConvertUtil {

	/**
	 * The int value of the text; 0 for null, blank or text that is not a number.
	 */
	public static int getInt(String value) {
		if (value == null || value.trim().length() == 0)
			return 0;
		String s = value.trim();
		try {
			// Fast path for plain integers. The fallback accepts decimals and exponents and
			// truncates: "12.9" gives 12 and "1e3" gives 1000. Out-of-range values wrap rather
			// than fail.
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			try {
				return new BigDecimal(s).intValue();
			} catch (NumberFormatException e1) {
				return 0;
			}
		}
	}

	/**
	 * Reads the whole reader into a String; null for a null reader.
	 */
	public static String cvReader2String(Reader reader) throws IOException {
		// The reader is read to the end but left open.
		return reader == null ? null : IOUtils.toString(reader);
	}

	/**
	 * Copies every field of superObj's class (and its superclasses) into subObj, which must be an
	 * instance of that class.
	 */
	public static void copySuperValue(Object superObj, Object subObj) throws IllegalAccessException {
		if (superObj == null || subObj == null)
			return;
		// Fields that only subObj's own class declares are untouched. A subObj not of superObj's
		// class makes Field.set throw IllegalArgumentException.
		for (Field field : ClassUtil.getField(superObj.getClass(), true)) {
			field.set(subObj, field.get(superObj));
		}
	}
}
