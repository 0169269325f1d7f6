/*
 * Marks a container class; RegContainerListener hands it every scanned concrete class assignable
 * to value.
 */
package cn.com.do1.common.annotation.reger;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注册容器,接收实现 value 接口的处理类.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface RegContainer {
	Class<?> value();
}
