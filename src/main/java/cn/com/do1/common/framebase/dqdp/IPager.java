/*
 * Holds one page of results with its paging figures. Current page, start row, total pages and
 * total rows are long, while page size and form number are int, and get(index) returns an element
 * typed by the caller.
 */
package cn.com.do1.common.framebase.dqdp;

import cn.com.do1.common.exception.BaseException;

import java.util.Collection;
import java.util.List;

/**
 * 分页数据及分页信息.
 */
public interface IPager {

	Collection getPageData();

	<T> void setPageData(Collection<T> pageData) throws Exception, BaseException;

	<T> void doPager(List<T> pageData) throws Exception, BaseException;

	<T> T get(int index);

	long getCurrentPage();

	void setCurrentPage(long currentPage);

	int getPageSize();

	void setPageSize(int pageSize);

	long getStartRow();

	void setStartRow(long startRow);

	long getTotalPages();

	void setTotalPages(long totalPages);

	long getTotalRows();

	void setTotalRows(long totalRows);

	int getFormNumber();

	void setFormNumber(int formNumber);
}
