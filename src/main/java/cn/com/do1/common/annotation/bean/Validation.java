package cn.com.do1.common.annotation.bean;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import cn.com.do1.common.util.valid.ValidFunc;

/**
 * 参数或字段的有效性校验.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.PARAMETER, ElementType.FIELD})
public @interface Validation {
	/** 提示用的名称 */
	String name() default "";

	/** 是否必须 */
	boolean must() default false;

	/** 最大长度,0 不限 */
	int length() default 0;

	/** 校验方式 */
	ValidFunc validFunc() default ValidFunc.NONE;

	/** 校验类型名(validFunc 为 ValidType 时) */
	String fieldType() default "";

	/** 正则(validFunc 为 Regex 时) */
	String regex() default "";
}
