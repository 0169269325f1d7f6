package cn.com.do1.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	/**
	 * Formats the date with the pattern; a null date gives null.
	 */
	public static String format(Date date, String pattern) {
		if (date == null)
			return null;
		// A new SimpleDateFormat per call, because the class is not thread-safe.
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * Parses the text with the pattern; null text gives null.
	 */
	public static Date parse(String text, String pattern) throws ParseException {
		if (text == null)
			return null;
		// Surrounding whitespace is ignored; blank text throws ParseException.
		return new SimpleDateFormat(pattern).parse(text.trim());
	}
}
