/*
 * A BaseException that carries only a message, which the constructor passes to the superclass.
 */
package cn.com.do1.common.config.exception;

import cn.com.do1.common.exception.BaseException;

/**
 * 配置实体不存在.
 */
public class EntityNotExstException extends BaseException
{

	public EntityNotExstException(String msg)
	{
		super(msg);
	}
}
