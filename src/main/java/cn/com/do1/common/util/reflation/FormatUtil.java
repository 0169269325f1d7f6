/*
 * Converts between text and typed values using a pattern. The three-argument format methods parse
 * a string into a date, number or string of the requested class, and the two-argument one renders
 * such a value back as text. The FormatMask overloads take their pattern from the annotation.
 * ClassTypeUtil decides the type, DateUtil does the date work, and any unsupported case ends in a
 * BaseException with ErrorCode.NOT_SUPPORT_FORMAT.
 */
package cn.com.do1.common.util.reflation;

import cn.com.do1.common.annotation.bean.FormatMask;
import cn.com.do1.common.exception.BaseException;
import cn.com.do1.common.framebase.dqdp.ErrorCode;
import cn.com.do1.common.util.AssertUtil;
import cn.com.do1.common.util.DateUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Date;

public class FormatUtil {
	
	public static <T> T format(FormatMask formatMask,String value,Class<T> clz) throws BaseException, ParseException {
		// A null mask yields a null pattern, which lets the defaults below apply.
		String formatPtn = formatMask == null ? null : formatMask.value();
		return format(formatPtn, value, clz);
	}
	
	@SuppressWarnings("unchecked")
	public static <T> T format(String formatPtn,String value,Class<T> clz) throws BaseException, ParseException {
		if(ClassTypeUtil.isData(clz)) {
			if(AssertUtil.isEmpty(value))
				return null;
			if(AssertUtil.isEmpty(formatPtn))
				formatPtn = value.length() == 10 ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss";
			return (T) DateUtil.parse(value, formatPtn);
		} else if(ClassTypeUtil.isNumberType(clz)) {
			if(AssertUtil.isEmpty(value))
				return null;
			if(AssertUtil.isEmpty(formatPtn))
				formatPtn = "#0.0";
			NumberFormat numberFormat = new DecimalFormat(formatPtn);
			// Format.parseObject throws ParseException only if nothing parses at the start;
			// trailing text is ignored, so "12abc" gives 12.
			Number number = (Number) numberFormat.parseObject(value);
			// type codes from ClassTypeUtil.getTypeByClass: 0 int, 1 float, 2 double, 9 long
			switch(ClassTypeUtil.getTypeByClass(clz)) {
				// intValue truncates, so "3.7" with the default pattern becomes 3.
				case 0:return (T) (Integer) number.intValue();
				case 1:return (T) (Float) number.floatValue();
				case 2:return (T) (Double) number.doubleValue();
				case 9:return (T) (Long) number.longValue();
			}
		} else if(ClassTypeUtil.isString(clz)) {
			if(! AssertUtil.isEmpty(formatPtn))
				return (T) String.format(formatPtn, value);
			return (T) value;
		}
		throw new BaseException(ErrorCode.NOT_SUPPORT_FORMAT,"不支持的格式化类型：" + clz.getName());
	}
	
	public static String format(FormatMask formatMask,Object value) throws BaseException {
		// Unlike the other overload, this one dereferences formatMask and value directly, so
		// neither may be null.
		String formatPtn = formatMask.value();
		if(ClassTypeUtil.isData(value.getClass())) {
			if(formatPtn == null)
				formatPtn = "yyyy-MM-dd HH:mm:ss";
			return DateUtil.format((Date)value, formatPtn);
		} else if(ClassTypeUtil.isNumberType(value.getClass())) {
			// A number or string with a null pattern skips its branch and reaches the exception.
			if(formatPtn != null) {
				NumberFormat numberFormat = new DecimalFormat(formatPtn);
				return numberFormat.format(value);
			} 
		} else if (ClassTypeUtil.isString(value.getClass())) {
			if(formatPtn != null) {
				return String.format(formatPtn, value);
			}
		}
		throw new BaseException(ErrorCode.NOT_SUPPORT_FORMAT,"不支持的格式化类型：" + value.getClass().getName());
	}
}
