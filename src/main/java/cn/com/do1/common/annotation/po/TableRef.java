/*
 * Usable only inside other annotations, such as Delete and SafeDelete. poClass must be an
 * IBaseDBVO type, and refField names its referencing field.
 */
package cn.com.do1.common.annotation.po;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import cn.com.do1.common.framebase.dqdp.IBaseDBVO;

/**
 * 引用表及其引用字段.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.ANNOTATION_TYPE})
public @interface TableRef {
	Class<? extends IBaseDBVO> poClass();

	String refField();
}
