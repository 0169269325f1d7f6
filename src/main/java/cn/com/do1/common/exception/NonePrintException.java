/*
 * A BaseException built from an int error code and a message.
 */
package cn.com.do1.common.exception;

/**
 * 不需要打印堆栈的业务异常.
 */
public class NonePrintException extends BaseException
{

	public NonePrintException(int errCode, String msg)
	{
		super(errCode, msg);
	}
}
