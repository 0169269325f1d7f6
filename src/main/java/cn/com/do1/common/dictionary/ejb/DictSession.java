/*
 * Session interface with one operation, addItem, which may throw BaseException for an ExItemObj.
 */
package cn.com.do1.common.dictionary.ejb;

import cn.com.do1.common.dictionary.vo.ExItemObj;
import cn.com.do1.common.exception.BaseException;

/**
 * 字典维护会话.
 */
public interface DictSession {

	public void addItem(ExItemObj obj) throws BaseException;
}
