/*
 * One key/value entry of a ReturnStruct's data. value is text, such as "42", or a class name, as
 * with valueType 2 in PersonAction.stats.
 */
package cn.com.do1.common.annotation.struts;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 接口返回数据元素.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.ANNOTATION_TYPE})
public @interface ReturnElement {
	String key() default "";

	String value() default "";

	/** 0..7,见 BaseAction.putElement2Rsp */
	int valueType() default 0;
}
