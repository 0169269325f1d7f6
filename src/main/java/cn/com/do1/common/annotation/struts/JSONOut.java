/*
 * Runtime method annotation whose required catchException element supplies the success and failure
 * texts of the JSON reply.
 */
package cn.com.do1.common.annotation.struts;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 以 JSON 输出执行结果.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface JSONOut {
	CatchException catchException();
}
