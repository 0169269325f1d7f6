/*
 * Signals a duplicate configuration; the int code is stored as a decimal string.
 */
package cn.com.do1.common.exception;

/**
 * 重复配置
 * 
 */
public class DuplicateConfigException extends BaseException
{
    
    public DuplicateConfigException(int errCode,String errMsg) {
        super(errCode,errMsg);
    }
    
}
