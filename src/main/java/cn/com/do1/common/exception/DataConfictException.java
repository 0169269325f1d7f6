package cn.com.do1.common.exception;

public class DataConfictException extends BaseException
{

	
	
	public DataConfictException(String msg)
	{
		super(msg);
	}

    public DataConfictException(int errCode,String msg)
    {
        // Passes the int code as its decimal string to the (errCode, msgKey) constructor.
        super(String.valueOf(errCode) ,msg);
    }
}
