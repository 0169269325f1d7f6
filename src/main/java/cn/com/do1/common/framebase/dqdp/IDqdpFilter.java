/*
 * Servlet filter step that may throw BaseException or Exception; because it extends raw
 * Comparable, each concrete unit needs a compareTo.
 */
package cn.com.do1.common.framebase.dqdp;

import cn.com.do1.common.exception.BaseException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * DqdpFilter 中依次执行的过滤单元.
 */
public interface IDqdpFilter extends Comparable {

	void doFilter(HttpServletRequest request, HttpServletResponse response) throws BaseException, Exception;
}
