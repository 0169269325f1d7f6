/*
 * Runtime method annotation that groups SearchValueType rules, as on PersonAction.list and
 * ajaxList; nameFormat is a String that defaults to "false".
 */
package cn.com.do1.common.annotation.struts;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * searchValue 参数的类型转换.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface SearchValueTypes {
	String nameFormat() default "false";

	SearchValueType[] value();
}
