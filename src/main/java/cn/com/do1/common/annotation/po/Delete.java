/*
 * Runtime field annotation that holds an array of TableRef pairs, each naming a referencing PO
 * class and its field.
 */
package cn.com.do1.common.annotation.po;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 删除前先删除引用表中的数据.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Delete {
	TableRef[] refTables();
}
