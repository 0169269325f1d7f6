/*
 * Runtime field annotation that marks an XML node; value picks ELEMENT (the default) or CONTENT,
 * and classType is text, empty by default.
 */
package cn.com.do1.common.annotation.xml;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * XML 节点.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface node {
	NodeType value() default NodeType.ELEMENT;

	String classType() default "";
}
