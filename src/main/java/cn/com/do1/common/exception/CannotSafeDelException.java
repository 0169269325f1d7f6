/*
 * A BaseException that takes only a message; IBaseService's delete methods declare it.
 */
package cn.com.do1.common.exception;

/**
 * 数据仍被其它对象引用,不可删除.
 */
public class CannotSafeDelException extends BaseException
{

	public CannotSafeDelException(String msg)
	{
		super(msg);
	}
}
