/*
 * Runtime field annotation whose required value is the node name used for each element of a
 * collection field.
 */
package cn.com.do1.common.annotation.xml;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 集合元素的节点名.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface listElementName {
	String value();
}
