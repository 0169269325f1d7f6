/*
 * A data-access failure as a BaseException that takes only a message.
 */
package cn.com.do1.common.dac;

import cn.com.do1.common.exception.BaseException;

/**
 * 数据访问异常.
 */
public class DACException extends BaseException
{

	public DACException(String msg)
	{
		super(msg);
	}
}
