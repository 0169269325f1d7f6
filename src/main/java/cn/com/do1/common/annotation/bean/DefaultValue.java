/*
 * Runtime-retained parameter annotation that carries a default as text, such as "10" on
 * PersonAction.check's Integer size parameter.
 */
package cn.com.do1.common.annotation.bean;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 参数缺省时使用的值.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.PARAMETER})
public @interface DefaultValue {
	String value();
}
