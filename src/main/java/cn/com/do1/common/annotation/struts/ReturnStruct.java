/*
 * Describes a reply by returnType, code and desc, with its data entries in dataElement; code
 * defaults to "0" and returnType to 0.
 */
package cn.com.do1.common.annotation.struts;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 接口返回结构.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.ANNOTATION_TYPE})
public @interface ReturnStruct {
	int returnType() default 0;

	String code() default "0";

	String desc() default "";

	ReturnElement[] dataElement() default {};
}
