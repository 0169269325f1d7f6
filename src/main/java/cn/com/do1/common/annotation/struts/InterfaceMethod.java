/*
 * Runtime method annotation that names and describes an interface method; its returnStruct array
 * is empty by default and holds one entry on PersonAction.stats.
 */
package cn.com.do1.common.annotation.struts;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 接口方法说明.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface InterfaceMethod {
	String name() default "";

	String desc() default "";

	ReturnStruct[] returnStruct() default {};
}
