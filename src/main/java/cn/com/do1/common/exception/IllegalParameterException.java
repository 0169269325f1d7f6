/*
 * Signals a bad parameter by passing each argument set straight to the matching BaseException
 * constructor; the int form first turns the code into its decimal string, so 1011 is stored as
 * "1011".
 */
package cn.com.do1.common.exception;

public class IllegalParameterException extends BaseException
{
	public IllegalParameterException()
	{
		super();
	}

	public IllegalParameterException(Throwable nested)
	{
		super(nested);
	}

	public IllegalParameterException(String msgKey, Throwable nested)
	{
		super(msgKey, nested);
	}
	
	
	public IllegalParameterException(String errCode, String msgKey, Throwable nested)
	{
		super(errCode, msgKey, nested);
	}
	
	public IllegalParameterException(String errCode, String msgKey)
	{
		super(errCode,msgKey);
	}
	public IllegalParameterException(int errCode, String desc) {
	   super(String.valueOf(errCode), desc);
	}
}
