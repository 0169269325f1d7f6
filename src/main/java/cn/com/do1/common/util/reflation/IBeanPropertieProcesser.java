/*
 * Declares hooks an implementing bean exposes, called around the setting of its properties.
 */
package cn.com.do1.common.util.reflation;

public interface IBeanPropertieProcesser {
	/**
	 * 设置属性前执行
	 */
	void beforPropertieSet();
	/**
	 * 设置属性后执行
	 */
	void afterPropertieSet();
}
