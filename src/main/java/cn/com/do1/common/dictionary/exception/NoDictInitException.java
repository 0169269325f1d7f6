/*
 * Message-only BaseException subclass; it has no constructor that takes a cause.
 */
package cn.com.do1.common.dictionary.exception;

import cn.com.do1.common.exception.BaseException;

/**
 * 无字典初始化异常。
 */

public class NoDictInitException extends BaseException {

    public NoDictInitException(String _msg) {
        super(_msg);
    }
}
