/*
 * Message-only BaseException; ExItemObj.save2XML throws it when the type or parent element is
 * absent.
 */
package cn.com.do1.common.dictionary.exception;

import cn.com.do1.common.exception.BaseException;

/**
 * 无符合条件字典异常。
 */
public class NoFoundDictException extends BaseException {
    public NoFoundDictException(String _msg) {
        super(_msg);
    }
}
