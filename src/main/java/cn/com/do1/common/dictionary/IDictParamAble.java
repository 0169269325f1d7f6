package cn.com.do1.common.dictionary;

import cn.com.do1.common.exception.BaseException;

import java.util.List;
import java.util.Map;

/**
 * A method dictionary whose items depend on the caller's parameters.
 */
public interface IDictParamAble extends IDictMethod {

	/**
	 * Parameter-taking forms added to IDictMethod's getItems and getItemsByParent; they use raw
	 * List and Map.
	 */
	public abstract List getItems(Map param) throws BaseException;

	public abstract List getItemsByParent(String parentId, Map param) throws BaseException;

}
