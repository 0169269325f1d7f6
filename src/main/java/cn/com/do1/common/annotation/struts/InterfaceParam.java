/*
 * Runtime parameter annotation that names the request parameter behind a method argument, as with
 * name, birthday and size in PersonAction.check.
 */
package cn.com.do1.common.annotation.struts;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 接口参数名.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.PARAMETER})
public @interface InterfaceParam {
	String name();
}
