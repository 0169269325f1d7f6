package cn.com.do1.common.exception;

import cn.com.do1.common.util.AssertUtil;

/**
 * 所有自定义Exception的基类.
 */
public class BaseException extends Throwable
{
	/**
	 * Fixed so serialized instances stay compatible while the fields are unchanged.
	 */
	private static final long	serialVersionUID	= 6937304029901546157L;

	/**
	 * Starts empty rather than null, so getMessage falls back to the Throwable message when no key
	 * is given.
	 */
	private String errMsg = "";
	
	/**
	 * Kept as a string; the int constructors store the decimal form, so 1011 becomes "1011".
	 */
	private String errCode= "";
	
	/**
	 * Optional extra business detail; it stays null unless a constructor or the setter supplies
	 * it.
	 */
	private String bussinessMsg;

	/**
	 * Constructor for BaseException.
	 */
	public BaseException()
	{
		super();
	}

	/**
	 * Constructor for BaseException.
	 * 
	 * @param nested ..
	 */
	public BaseException(Throwable nested)
	{
		// Only the cause is set here, so errMsg stays empty and getMessage returns the Throwable's
		// own message.
		super(nested);
	}

	/**
	 * Constructor for BaseException.
	 * 
	 * @param msgKey ..
	 * @param nested ..
	 */
	public BaseException(String msgKey, Throwable nested)
	{
		super(msgKey, nested);

		this.errMsg = msgKey;
	}
	
   /**
    * Constructor for BaseException.
    * @param errCode 错误编号
    * @param msgKey ..
    * @param nested ..
    */
	public BaseException(String errCode, String msgKey, Throwable nested)
   {
      super(msgKey, nested);

      this.errMsg = msgKey;
      this.errCode = errCode;
   }
	
	/**
	 * @param  errCode 错误编号
	 * @param msgKey
	 * @param bussinessMsg 业务相关的信息
	 * @param nested
	 */
	public BaseException(String errCode, String msgKey, String bussinessMsg,
			Throwable nested) {
		super(msgKey, nested);

		this.errMsg = msgKey;
		this.errCode = errCode;
		this.bussinessMsg = bussinessMsg;
	}
	
	/**
	* Constructor for BaseException.
	* 
	* @param errCode 错误编号
	* @param msgKey ..
	*/
	public BaseException(String errCode, String msgKey)
	{
		super(msgKey);
		this.errMsg = msgKey;
		this.errCode = errCode;
	}

	public BaseException(String errCode, String msgKey,String bussinessMsg)
	{
		super(msgKey);
		this.errMsg = msgKey;
		this.errCode = errCode;
		this.bussinessMsg = bussinessMsg;
	}


	/**
	* Constructor for BaseException.
	* 
	* @param errCode 错误编号
	* @param msgKey ..
	*/
	public BaseException(int errCode, String msgKey)
	{
		super(msgKey);

		this.errMsg = msgKey;
		// The code is stored as text, so callers reading getErrCode must parse it back to get a
		// number.
		this.errCode = String.valueOf(errCode);
	}

	public BaseException(int errCode, String msgKey,String bussinessMsg)
	{
		super(msgKey);

		this.errMsg = msgKey;
		this.errCode = String.valueOf(errCode);
		this.bussinessMsg = bussinessMsg;
	}


	/**
	* Constructor for BaseException.
	* 
	* @param msgKey ..
	*/
	public BaseException(String msgKey)
	{
		super(msgKey);

		this.errMsg = msgKey;
	}

	/**
	 * Return the error message, or the default detail message if the error
	 * message is empty.
	 * @return ..
	 */
	public String getMessage()
	{
	   // An empty or missing errMsg defers to the Throwable detail message, which for the
	   // cause-only constructor comes from the cause.
	   if(AssertUtil.isEmpty(errMsg)) return super.getMessage();
	   return this.errMsg;
	}

	/**
	 * get error message.
	 * @return error message
	 */
	public String getErrMsg()
	{
		return errMsg;
	}
	
	/**
	 * get error code.
	 * @return error code
	 */
	public String getErrCode()
	{
		return errCode;
	}

	/**
	 * @return bussinessInfo
	 */
	public String getBussinessMsg() {
		return bussinessMsg;
	}

	/**
	 * @param bussinessMsg
	 */
	public void setBussinessMsg(String bussinessMsg) {
		this.bussinessMsg = bussinessMsg;
	}

}
