/*
 * Carries an access-denied error; the int code is stored as its decimal string.
 */
package cn.com.do1.common.exception;

/**
 * 访问出错
 */
public class AccessDeniedException extends BaseException
{

	public AccessDeniedException(int code, String msg)
	{
		super(code, msg);
	}

   public AccessDeniedException(int code, String msg, String busInfo)
   {
      super(code, msg,busInfo);
   }

}
