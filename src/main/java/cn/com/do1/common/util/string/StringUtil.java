package cn.com.do1.common.util.string;

import cn.com.do1.common.util.DateUtil;

import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class StringUtil {

	/**
	 * True for null or a blank string.
	 */
	public static boolean isNullEmpty(String str) {
		// trim removes only characters up to U+0020. Text made of other whitespace, such as a
		// non-breaking space, counts as not blank.
		return str == null || str.trim().length() == 0;
	}

	/**
	 * The string in lower case; null stays null.
	 */
	public static String CnvSmallChr(String str) {
		// toLowerCase uses the default locale, so the result can depend on where it runs.
		return str == null ? null : str.toLowerCase();
	}

	/**
	 * Replaces every occurrence of the literal text from with to.
	 */
	public static String replace(String s, String from, String to) {
		// An empty from would match between every pair of characters, so s is returned unchanged
		// instead.
		if (s == null || from == null || from.length() == 0)
			return s;
		// A null to removes every occurrence.
		return s.replace(from, to == null ? "" : to);
	}

	/**
	 * The string with its first character in lower case.
	 */
	public static String smallFirstChar(String str) {
		if (str == null || str.length() == 0)
			return str;
		return Character.toLowerCase(str.charAt(0)) + str.substring(1);
	}

	/**
	 * Splits the string at every occurrence of the literal separator; empty parts are kept.
	 */
	public static String[] splitString(String str, String sep) {
		if (str == null)
			return new String[0];
		if (sep == null || sep.length() == 0)
			return new String[] { str };
		List<String> parts = new ArrayList<String>();
		int start = 0, idx;
		// The search resumes after each separator, so matches never overlap. For example, "a,,b"
		// gives a, "", b and ",a," gives "", a, "".
		while ((idx = str.indexOf(sep, start)) >= 0) {
			parts.add(str.substring(start, idx));
			start = idx + sep.length();
		}
		parts.add(str.substring(start));
		return parts.toArray(new String[parts.size()]);
	}

	/**
	 * The array as a modifiable list; null gives an empty list.
	 */
	public static List<String> Arry2Coll(String[] arr) {
		// The array is copied into an ArrayList because Arrays.asList alone is fixed in size.
		return arr == null ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(arr));
	}

	/**
	 * The bytes decoded as UTF-8 text; null stays null.
	 */
	public static String byteArrayToString(byte[] data) {
		return data == null ? null : new String(data, StandardCharsets.UTF_8);
	}

	/**
	 * The value as text: def for null, a Date with the format (default "yyyy-MM-dd HH:mm:ss"),
	 * a Number with a format through DecimalFormat, anything else String.valueOf.
	 */
	public static String getStringValue(Object value, String format, String def) {
		if (value == null)
			return def;
		if (value instanceof Date)
			return DateUtil.format((Date) value, format == null ? "yyyy-MM-dd HH:mm:ss" : format);
		// A Number without a format falls through to String.valueOf.
		if (value instanceof Number && format != null)
			return new DecimalFormat(format).format(value);
		return String.valueOf(value);
	}
}
