/*
 * One rule nested in SearchValueTypes: name picks the search value, and type and format give its
 * kind and pattern, such as date with yyyy-MM-dd.
 */
package cn.com.do1.common.annotation.struts;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 一个 searchValue 参数的类型.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.ANNOTATION_TYPE})
public @interface SearchValueType {
	String name();

	String type() default "";

	String format() default "";
}
