/*
 * Holds the paging state for one query: requested page and size, total row count, the derived page
 * count and start offset, and one page of rows. setTotalRows ties these together: it derives
 * totalPages, clamps currentPage and recomputes startRow, so currentPage and pageSize should be
 * set before it. setPageData stores rows, copying each into a delegate class instance when one was
 * set first. doPager counts and slices a full list in memory.
 */
package cn.com.do1.common.dac;

import cn.com.do1.common.exception.BaseException;
import cn.com.do1.common.framebase.dqdp.IPager;
import cn.com.do1.common.util.AssertUtil;
import cn.com.do1.common.util.reflation.BeanHelper;
import cn.com.do1.common.util.reflation.ConvertUtil;
import cn.com.do1.common.util.web.WebUtil;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/*
{totalRows: 100, 
currentPage: 1,
totalPages: 10,
startRow: 0,
pageSize: 10
}
 */
/**
 *  分页查询的对象，封装了分页所有的信息，要进行跨页分页查询最好使用本类
 */
public class Pager<T> implements Serializable, IPager {
	
	private static final long serialVersionUID = -5319485510025861943L;

	/**
	 * 总记录数
	 */
	private long totalRows;
	
	/**
	 * 每页图标个数（页有多少项）默认12
	 */
	private int pageSize = 12;
	
	/**
	 * 当前页
	 */
	private long currentPage;
	
	/**
	 * 总页数
	 */
	private long totalPages;
	
	/**
	 * 起始行数
	 */
	private long startRow;
	
	/**
	 * 分页查询的FORM表单名称，如果包含多个FORM表单，需要指定是取出哪个表单的值
	 */
	private int formNumber;
	
	/**
	 * Holds one page of rows, as given to setPageData or cut out by doPager.
	 */
	private Collection pageData;
	
	/**
	 * 委托类型
	 */
	@SuppressWarnings("unchecked")
	private Class delegeClz;

	@SuppressWarnings("unused")
	public Pager(int pageSize) {
		// Pages are 1-based here, and a startRow of 0 leaves getStartRow to derive the offset from
		// currentPage.
		currentPage = 1;
		startRow = 0;
		this.pageSize = pageSize;
	}
	
	@SuppressWarnings("unused")
	public Pager(HttpServletRequest request, int pageSize) {
		// A missing or non-numeric "page" parameter gives 0, unlike the other constructors;
		// setTotalRows later raises it to 1.
		currentPage = ConvertUtil.getInt(WebUtil.getParm(request, "page", "0"));
		startRow = 0;
		this.pageSize = pageSize;
    }
	
	@SuppressWarnings("unused")
	public Pager() {
		currentPage = 1;
		startRow = 0;
    }

	@SuppressWarnings("unused")
	public Pager(Map<String, Object> request, int pageSize) {
		// A missing "page" entry means page 1; any other value is turned to text with
		// String.valueOf before it is parsed.
		currentPage = (request.get("page") == null)? 1:ConvertUtil.getInt(String.valueOf(request.get("page")));
		startRow = 0;
		this.pageSize = pageSize;
    }
	
	/**
	 * @see cn.com.do1.common.framebase.dqdp.IPager#getPageData()
	 */
	@Override
	public Collection<T> getPageData() {
		return pageData;
	}

	/**
	 * @see cn.com.do1.common.framebase.dqdp.IPager#setPageData(java.util.Collection)
	 */
	@Override
	public <T>void setPageData(Collection<T> pageData) throws Exception, BaseException {
		// Conversion runs only when setDelegeClass was called first and the input is non-empty.
		// Each row becomes a new delegate instance, so the class needs an accessible no-argument
		// constructor, and BeanHelper copies the row's properties into it.
		if(delegeClz != null && !AssertUtil.isEmpty(pageData)){
			Collection<T> newPageData = new ArrayList<T>(pageData.size());
			for(Object obj : pageData){
				Object delegeObj = delegeClz.newInstance();
				BeanHelper.copyFormatProperties(delegeObj, obj, true);
				newPageData.add((T) delegeObj);
			}
			// Empties the caller's collection after its rows have been copied, so a caller still
			// holding that reference sees it empty.
			pageData.clear();
			pageData = newPageData;
		}
		this.pageData = pageData;
	}
	
	/**
	 * 对pageData进行分页
	 * @param pageData
	 * @throws BaseException 
	 * @throws Exception 
	 */
	@Override
	public <T>void doPager(List<T> pageData) throws Exception, BaseException {
		// Example: 30 rows, pageSize 12 and currentPage 2 give totalRows 30, totalPages 3 and
		// startRow 12, and the loop copies indices 12 to 23. A null or empty list leaves every
		// field unchanged.
		if(pageData != null && pageData.size() > 0){
			setTotalRows(pageData.size());
			List<T> newList = new ArrayList<T>();
			for(long i = getStartRow(); i < pageData.size() && i < getStartRow() + getPageSize(); i++){
				newList.add(pageData.get((int)i));
			}
			setPageData(newList);
		}
	}
	
	@Override
    @SuppressWarnings("unused")
    public <T>T get(int index){
        // Casts pageData to List, so a non-List collection fails with ClassCastException; null
        // pageData throws IndexOutOfBoundsException.
        if (pageData != null && pageData.size()>=index) {
            return (T) ((List)pageData).get(index);
        }
        throw new IndexOutOfBoundsException();
    }
		
	/**
	 * @see cn.com.do1.common.framebase.dqdp.IPager#getCurrentPage()
	 */
	@Override
	public long getCurrentPage() {
		return currentPage;
	}
	
	/**
	 * @see cn.com.do1.common.framebase.dqdp.IPager#setCurrentPage(long)
	 */
	@Override
	public void setCurrentPage(long currentPage) {
		this.currentPage = currentPage;
	}
	
	/**
	 * @see cn.com.do1.common.framebase.dqdp.IPager#getPageSize()
	 */
	@Override
	public int getPageSize() {
		return pageSize;
	}
	
	/**
	 * @see cn.com.do1.common.framebase.dqdp.IPager#setPageSize(int)
	 */
	@Override
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	
	/**
	 * @see cn.com.do1.common.framebase.dqdp.IPager#getStartRow()
	 */
	@Override
	public long getStartRow() {
		// A stored startRow of 0 is treated as unset and recomputed, e.g. currentPage 3 and
		// pageSize 12 give 24; setTotalRows stores the value explicitly.
		return startRow != 0 ? startRow : (currentPage-1)*pageSize;
	}
	
	/**
	 * @see cn.com.do1.common.framebase.dqdp.IPager#setStartRow(long)
	 */
	@Override
	public void setStartRow(long startRow) {
		this.startRow = startRow;
	}
	
	/**
	 * @see cn.com.do1.common.framebase.dqdp.IPager#getTotalPages()
	 */
	@Override
	public long getTotalPages() {
		return totalPages;
	}
	
	/**
	 * @see cn.com.do1.common.framebase.dqdp.IPager#setTotalPages(long)
	 */
	@Override
	public void setTotalPages(long totalPages) {
		this.totalPages = totalPages;
	}
	
	/**
	 * @see cn.com.do1.common.framebase.dqdp.IPager#getTotalRows()
	 */
	@Override
    public long getTotalRows() {
        return totalRows;
    }

	/**
	 * @see cn.com.do1.common.framebase.dqdp.IPager#setTotalRows(long)
	 */
	@Override
	public void setTotalRows(long totalRows) {
		this.totalRows = totalRows;
		// Ceiling division: 25 rows at pageSize 10 give 2, plus 1 for the remainder of 5, so 3
		// pages; a pageSize of 0 makes this throw ArithmeticException.
		this.totalPages = this.totalRows/this.pageSize;
		long mod = this.totalRows % this.pageSize;
		if (mod > 0) {
			this.totalPages = this.totalPages + 1;
		}
	    /* if totalPages has been changed  then reset others properties */
		if (currentPage > this.totalPages) {
			this.currentPage = this.totalPages;
		}
		// startRow is computed before currentPage is raised to 1, so with 0 rows (totalPages 0,
		// currentPage clamped to 0) this gives -pageSize, which the next check resets to 0.
		this.startRow = (this.currentPage-1)*this.pageSize;
		if (this.startRow < 0) {
			this.startRow = 0;
		}
		if(this.currentPage <= 0)
		{
			this.currentPage = 1;
		}
	}
	
	/**
	 * @see cn.com.do1.common.framebase.dqdp.IPager#getFormNumber()
	 */
	@Override
	public int getFormNumber() {
		return formNumber;
	}
	
	/**
	 * @see cn.com.do1.common.framebase.dqdp.IPager#setFormNumber(int)
	 */
	@Override
	public void setFormNumber(int formNumber) {
		this.formNumber = formNumber;
	}
	
	/**
	 * <p>设置委托对象</p>
	 * <pre>
	 * <b>注意：</b>
	 * 该方法必须在setPageData()方法调用前调用，否则不会进行委托转换
	 * </pre>
	 * @param delegeClass
	 * @throws BaseException
	 * @throws InvocationTargetException
	 * @throws NoSuchFieldException
	 * @throws IllegalAccessException
	 * @throws InstantiationException
	 */
	@SuppressWarnings("unchecked")
    public void setDelegeClass(Class delegeClass) throws BaseException, InvocationTargetException, NoSuchFieldException, IllegalAccessException, InstantiationException{
		// Only later setPageData calls read this; rows already stored are not converted.
		this.delegeClz = delegeClass;
	}

}
