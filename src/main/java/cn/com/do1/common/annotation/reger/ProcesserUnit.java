/*
 * Runtime type annotation. RegContainerListener registers a unit under name, and falls back to the
 * class name when name is empty.
 */
package cn.com.do1.common.annotation.reger;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 可注册的处理单元.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface ProcesserUnit {
	String name() default "";

	int order() default 0;
}
