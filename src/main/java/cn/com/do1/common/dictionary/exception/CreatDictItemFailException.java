/*
 * BaseException raised when creating or updating a dictionary item fails; the two-argument form
 * keeps the cause.
 */
package cn.com.do1.common.dictionary.exception;

import cn.com.do1.common.exception.BaseException;

public class CreatDictItemFailException extends BaseException {

    public CreatDictItemFailException(String _msg) {
        super(_msg);
    }

    public CreatDictItemFailException(String message, Throwable cause) {
        super(message, cause);
    }
}
