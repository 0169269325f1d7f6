/*
 * A BaseException that takes only a message, declared by IBaseService's batchDel and delPO.
 */
package cn.com.do1.common.exception;

/**
 * 欲操作的数据不存在.
 */
public class ObjectNotFoundException extends BaseException
{

	public ObjectNotFoundException(String msg)
	{
		super(msg);
	}
}
