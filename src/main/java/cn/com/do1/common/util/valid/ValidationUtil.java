/*
 * Checks values against Validation annotations. valid rejects empty required values, then overlong
 * strings or numbers, then applies either a registered IValidType chosen by fieldType or a regex.
 * reg stores one instance of each registered IValidType class under its name in a static map,
 * which must be filled before any ValidType check runs. validDqdpObj walks a bean's fields,
 * recursing into nested bean types and validating annotated ones.
 */
package cn.com.do1.common.util.valid;

import cn.com.do1.common.annotation.bean.Validation;
import cn.com.do1.common.annotation.reger.RegContainer;
import cn.com.do1.common.exception.BaseException;
import cn.com.do1.common.exception.ParamCheckException;
import cn.com.do1.common.framebase.dqdp.ErrorCode;
import cn.com.do1.common.framebase.dqdp.IRegeContainer;
import cn.com.do1.common.util.AssertUtil;
import cn.com.do1.common.util.reflation.ClassTypeUtil;
import cn.com.do1.common.util.reflation.ClassUtil;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 参数有效性处理类
 */
@RegContainer(IValidType.class)
public class ValidationUtil implements IRegeContainer {
	private static Logger logger = LoggerFactory.getLogger(ValidationUtil.class);

	/** 注册的校验处理类 Map */
	private static Map<String, IValidType> validTypeMap = new HashMap<String, IValidType>();

	/** 正则map */
	private static Map<String, Pattern> patternMap = new ConcurrentHashMap<String, Pattern>();

	/**
	 * valid
	 * 
	 * @param validation
	 * @param value
	 * @throws Exception
	 * @throws BaseException
	 */
	public static void valid(Validation validation, Object value) throws BaseException, Exception {
		// 如果值为空 则判断对象是否必须
		String tipName = validation.name();
		// Empty values return or throw here, so none of the later checks ever receives null.
		if (AssertUtil.isEmpty(value)) {
			if (validation.must()) {
				throw new ParamCheckException(ErrorCode.INTERFACE_PARAM_NULL, tipName + "不能为空");
			}
			// 如果字段不是必须，且值为空，则直接返回
			return;
		}

		// 长度校验
		if (validation.length() > 0 && (ClassTypeUtil.isString(value.getClass()) || ClassTypeUtil.isNumberType(value.getClass()))) {
			// Length is measured on the toString text; for example, Integer 12345 with length 4
			// gives "12345", 5 characters, and throws.
			if (value.toString().length() > validation.length()) {
				throw new ParamCheckException(ErrorCode.INTERFACE_PARAM_UP_TO_MAX, tipName + "超出最大长度限制");
			}
		}

		// 按参数的校验方式处理
		switch (validation.validFunc()) {
		case ValidType:
			// The lookup uses the name given to reg; an unregistered name throws BaseException.
			IValidType validType = validTypeMap.get(validation.fieldType());
			if (validType == null) {
				throw new BaseException(ErrorCode.VALID_NO_PROCESSER, tipName + "所要求的类型检查没有相应的处理类");
			}
			validType.valid(tipName, value);
			break;
		case Regex:
			String str = validation.regex();
			if (AssertUtil.isEmpty(str)) {
				throw new ParamCheckException(ErrorCode.VALIDATION_NO_REGEX, tipName + "使用了正则校验方式但是未指定正则内容");
			}
			// Compiled patterns are cached by regex text in a concurrent map shared by all callers.
			Pattern pattern = patternMap.get(str);
			// Two threads may compile the same regex at once; the last put wins, and both patterns
			// are equivalent.
			if (pattern == null) {
				pattern = Pattern.compile(str);
				patternMap.put(str, pattern);
			}
			// find accepts a match anywhere in the text, so "\d+" passes "ab1"; a regex must be
			// anchored with ^ and $ to cover the whole value.
			if (!(pattern.matcher(value.toString()).find())) {
				throw new ParamCheckException(ErrorCode.VALIDATION_FORMATE_ERROR, tipName + "格式不正确");
			}
			break;
		// Programm and NONE add no check beyond the empty and length checks above.
		case Programm:
			break;
		case NONE:
			break;
		}
	}

	@Override
	public void reg(String name, Class regClz) throws IllegalAccessException, InstantiationException {
		// A duplicate name is only logged; the new instance then replaces the earlier one.
		if (validTypeMap.containsKey(name)) {
			logger.error("##############################                             错误                             ##############################################");
			logger.error(name + "这个校验类处理器名字重复使用了，请检查代码并修复此问题");
			logger.error("#########################################################################################################");
		}
		// The class needs an accessible no-argument constructor, or IllegalAccessException or
		// InstantiationException propagates.
		validTypeMap.put(name, (IValidType) regClz.newInstance());
	}

	/**
	 * 校验Javabean对象
	 * 
	 * @param obj
	 * @throws Exception
	 * @throws BaseException
	 */
	public static void validDqdpObj(Object obj) throws Exception, BaseException {
		// 得到它的字段，并循环遍历每个字段
		Field[] fields = ClassUtil.getField(obj.getClass(), true);
		Validation validation = null;
		for (Field field : fields) {
			// Nested bean fields are validated recursively when set; their own Validation
			// annotation is not checked.
			if (ClassTypeUtil.isDqdpObj(field.getType())) {
				// A null nested bean is skipped, so the required fields inside it are not checked.
				if (field.get(obj) != null)
					validDqdpObj(field.get(obj));
			} else {
				validation = field.getAnnotation(Validation.class);
				if (validation != null) {
					valid(validation, field.get(obj));
				}
			}
		}
	}
}
