/*
 * Has the same shape as Delete: a runtime field annotation whose TableRef pairs name the
 * referencing tables to check.
 */
package cn.com.do1.common.annotation.po;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 删除前检查引用表中是否仍有数据.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface SafeDelete {
	TableRef[] refTables();
}
