/*
 * Reports a failed parameter check, passing code and description to NonePrintException.
 */
package cn.com.do1.common.exception;

/**
 * 参数校验失败异常,不异常打印.
 * 
 */
public class ParamCheckException extends NonePrintException
{
	
	public ParamCheckException (int code,String desc) {
		super(code, desc);
	}
		
}
