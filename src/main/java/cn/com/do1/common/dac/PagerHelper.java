/*
 * Builds a Pager from request parameters. Only when "dispatcher" equals "dispatcher" is
 * "currentPage" read, and empty, non-numeric or non-positive values fall back to page 1; otherwise
 * it returns a default Pager on page 1.
 */
package cn.com.do1.common.dac;

import cn.com.do1.common.util.AssertUtil;

import javax.servlet.http.HttpServletRequest;

public class PagerHelper {

	/**
	 * <p>获取分页对象</p>
	 * @param request
	 * @return Pager
	 */
	public static Pager getPager(HttpServletRequest request){
		// 获取分页信息
		String dispatcher = request.getParameter("dispatcher");
		if(dispatcher != null && dispatcher.equals("dispatcher")){
			Pager pager = new Pager();
			String currentPage = request.getParameter("currentPage");
			if(AssertUtil.isEmpty(currentPage)){
				currentPage = "1";
			}
			try{
				int cp = Integer.parseInt(currentPage);
				if(cp <= 0){
					cp = 1;
				}
				pager.setCurrentPage(cp);
			} catch(NumberFormatException e){
				pager.setCurrentPage(1);
			}
			return pager;
		} else {
			return new Pager();
		}
	}
}
