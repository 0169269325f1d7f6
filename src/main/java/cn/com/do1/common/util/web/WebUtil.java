package cn.com.do1.common.util.web;

import cn.com.do1.common.exception.BaseException;
import cn.com.do1.common.util.reflation.FormatUtil;

import javax.servlet.http.HttpServletRequest;
import java.text.ParseException;
import java.util.Map;

public class WebUtil {

	/**
	 * True when the parameter is null or blank.
	 */
	public static boolean ParmIsNull(String parm) {
		return parm == null || parm.trim().length() == 0;
	}

	/**
	 * The request parameter, or def when it is null or blank.
	 */
	public static String getParm(HttpServletRequest request, String name, String def) {
		String value = request.getParameter(name);
		return ParmIsNull(value) ? def : value;
	}

	/**
	 * Reads a parameter from a map of String[] values (the Struts parameter map): null when absent
	 * or blank, the String[] itself for an array type, else the first value converted to type with
	 * FormatUtil.format.
	 */
	@SuppressWarnings("rawtypes")
	public static Object getParm(Map params, String name, Class type, String format) throws BaseException, ParseException {
		Object raw = params == null ? null : params.get(name);
		if (raw == null)
			return null;
		String[] values = raw instanceof String[] ? (String[]) raw : new String[] { String.valueOf(raw) };
		if (values.length == 0)
			return null;
		if (type.isArray())
			return values;
		if (ParmIsNull(values[0]))
			return null;
		return FormatUtil.format(format, values[0], type);
	}

	/**
	 * The text, or "" for null.
	 */
	public static String outString(String str) {
		return str == null ? "" : str;
	}

	/**
	 * The text cut to at most max characters, or "" for null.
	 */
	public static String outString(String str, int max) {
		String out = outString(str);
		return max >= 0 && out.length() > max ? out.substring(0, max) : out;
	}
}
