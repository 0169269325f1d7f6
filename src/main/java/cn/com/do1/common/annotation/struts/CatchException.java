/*
 * Nested in JSONOut to give the texts of the success and failure replies; errCode defaults to
 * "1002" and both messages default to empty.
 */
package cn.com.do1.common.annotation.struts;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * JSONOut 的成功与失败信息.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.ANNOTATION_TYPE})
public @interface CatchException {
	String errCode() default "1002";

	String successMsg() default "";

	String faileMsg() default "";
}
