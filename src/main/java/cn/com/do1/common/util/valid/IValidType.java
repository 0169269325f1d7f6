/*
 * Defines a validator that ValidationUtil registers by name and calls with the field's display
 * name and its non-empty value.
 */
package cn.com.do1.common.util.valid;

import cn.com.do1.common.exception.BaseException;

/**
 * 校验类型
 **/
public interface IValidType {
	void valid(String tipName ,Object obj) throws Exception,BaseException;
}
