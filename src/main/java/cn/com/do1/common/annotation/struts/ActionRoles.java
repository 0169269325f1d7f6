/*
 * Runtime method annotation that lists the role names a method needs, such as ROLE_USER on
 * PersonAction.whoami.
 */
package cn.com.do1.common.annotation.struts;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 执行方法所需的角色.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface ActionRoles {
	String[] value();
}
