package cn.com.do1.common.exception;

public class DataConfictException extends BaseException
{

	
	
	public DataConfictException(String msg)
	{
		super(msg);
	}

    public DataConfictException(int errCode,String msg)
    {
        // Turns the int code into a string so the (errCode, msgKey) constructor is picked, not
        // (msgKey, nested).
        super(String.valueOf(errCode) ,msg);
    }
}
