/*
 * Runtime-retained mask for parameters and fields; PersonAction.check and PersonPO.birthday both
 * use yyyy-MM-dd for their Date values.
 */
package cn.com.do1.common.annotation.bean;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 值的格式化掩码(日期或数字格式).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.PARAMETER, ElementType.FIELD})
public @interface FormatMask {
	String value();
}
