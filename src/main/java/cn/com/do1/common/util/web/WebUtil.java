package cn.com.do1.common.util.web;

import cn.com.do1.common.annotation.bean.FormatMask;
import cn.com.do1.common.exception.BaseException;
import cn.com.do1.common.util.reflation.ClassTypeUtil;
import cn.com.do1.common.util.reflation.ClassUtil;
import cn.com.do1.common.util.reflation.FormatUtil;
import cn.com.do1.common.util.string.StringUtil;

import javax.servlet.http.HttpServletRequest;
import java.lang.reflect.Field;
import java.util.Map;

public class WebUtil {

	/**
	 * True when the parameter is null or blank.
	 */
	public static boolean ParmIsNull(String parm) {
		return StringUtil.isNullEmpty(parm);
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
	 * FormatUtil.format. A PO type (IBaseDBVO) is filled from the parameters "name.field", each
	 * field through its own @FormatMask; null when none is given.
	 */
	@SuppressWarnings("rawtypes")
	public static Object getParm(Map params, String name, Class type, String format) throws BaseException, Exception {
		// A PO is filled field by field from "name.field" parameters. The instance is created only
		// when the first field has a value.
		if (ClassTypeUtil.isDqdpObj(type)) {
			Object po = null;
			for (Field field : ClassUtil.getField(type, true)) {
				FormatMask mask = field.getAnnotation(FormatMask.class);
				// A field without @FormatMask gets the format "".
				Object value = getParm(params, name + "." + field.getName(), field.getType(), mask == null ? "" : mask.value());
				if (value != null) {
					// newInstance needs an accessible no-argument constructor.
					po = po == null ? type.newInstance() : po;
					field.set(po, value);
				}
			}
			return po;
		}
		Object raw = params == null ? null : params.get(name);
		if (raw == null)
			return null;
		// A single non-array value is wrapped, so maps of plain values are read too.
		String[] values = raw instanceof String[] ? (String[]) raw : new String[] { String.valueOf(raw) };
		if (values.length == 0)
			return null;
		// An array type gets the raw strings without conversion, even blank ones.
		if (type.isArray())
			return values;
		// Only the first value is used for other types. Further values are ignored.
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
		// A negative max means no cut. For example, ("abcdef", 3) gives "abc".
		return max >= 0 && out.length() > max ? out.substring(0, max) : out;
	}
}
