package cn.com.do1.common.dac;

import cn.com.do1.common.exception.BaseException;
import cn.com.do1.common.exception.IllegalParameterException;
import cn.com.do1.common.util.AssertUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Title: 框架分页查询类
 * 类作用：封装了分页和查询的接口，只要传递一个pager给该类及可完成对一个SQL的分页查询
 */
public class PageQuery{

	/**
	 * 日志对象
	 */
	private static final transient Logger log = LoggerFactory.getLogger(PageQuery.class);
	
	/**
	 * DAC
	 */
	private IBaseDAC qdac;

	/**
	 * 分页对象,分页的返回类型为传递进来的类型
	 */
	private Pager pager;

	/**
	 * 统计SQL，未设置时根据dataSQL自动生成
	 */
	private String countSQL;
	
	/**
	 * 在分页查询时使用，数据填充SQL
	 */
	private String dataSQL;
	
	private List<PreparedObj> preCount;
	
	private List<PreparedObj> preData;

	/**
	 * Builds on the given Pager and DAC without copying them; paging state and prepared statements
	 * live in those objects, so one instance serves one query at a time.
	 */
	public PageQuery(Pager page, IBaseDAC qdac) throws SQLException{
		this.qdac = qdac;
		this.pager = page;
	}
	
	/**
	 * 设置页大小
	 * @param size 每页显示多少记录条数
	 */
	public void setPageSize(int size){
		pager.setPageSize(size);
		// Writes back the stored page count unchanged; totalPages is only recomputed when
		// setTotalRows runs, so a new page size takes effect at the next count.
		pager.setTotalPages(pager.getTotalPages());
	}
	
	/**
	 * 设置当前页
	 * @param currPage 当前页
	 */
	public void setCurrPage(int currPage){
		pager.setCurrentPage(currPage);
	}
	
	/**
	 * 设置分页统计的SQL
	 * @param countSQL select count(a.id) from table
	 * @throws SQLException 
	 */
	public void setCountSQL(String countSQL) throws SQLException{
		this.countSQL = countSQL;
	}
	
	/**
	 * 设置查询的SQL
	 * @param dataSQL select a.* from table
	 * @throws SQLException 
	 */
	public void setDataSQL(String dataSQL) throws SQLException{
		this.dataSQL = dataSQL;
	}
	
	/**
	 * <p>设置预编译参数，设置后从列表中移除</p>
	 * @param paramList void
	 */
	private void setPreParam(List<PreparedObj> paramList) throws SQLException{
		// Each parameter is removed once bound, so a second call to getPageData finds empty lists
		// and binds nothing unless values are set again.
		Iterator<PreparedObj> ri = paramList.iterator();
		while(ri.hasNext()){
			PreparedObj obj = ri.next();
			// Empty values are skipped but still removed, so a placeholder whose value is empty
			// stays unbound in the prepared statement.
			if(!AssertUtil.isEmpty(obj.getValue())){
				qdac.setPreValue(obj.getName(), obj.getValue());
				log.debug(Thread.currentThread().getId()+"线程在分页统计时有参数：|"+obj.getName()+"|"+obj.getValue()+"|");
			}
			ri.remove();
		}
	}
	
	/**
	 * 从数据库中统计记录条数
	 * @throws SQLException 
	 */
	@SuppressWarnings("deprecation")
	private void count() throws SQLException, IllegalParameterException {
		// Without an explicit count SQL one is derived from dataSQL, so dataSQL must be set before
		// count() runs.
		if(countSQL == null){
			countSQL = SQLBuilder.buildCoundSQL(dataSQL);
		}
		// Prepared mode is chosen by whether any count parameter was ever added; with none, the
		// count SQL runs as plain text.
		if(preCount != null) {
			qdac.preparedSql(countSQL);
			setPreParam(preCount);
			pager.setTotalRows(qdac.executeCount());
		} else {
			pager.setTotalRows(qdac.executeCount(countSQL));
		}
	}
	
	/**
	 * 分页查询数据，不使用xml配置
	 * @param sql
	 * @param clazz
	 * @return
	 * @throws SQLException
	 */
	@SuppressWarnings("unchecked")
	public Pager getPageData(String sql, Class clazz) throws Exception, BaseException{
		this.dataSQL = sql;
		return getPageData(clazz);
	}
	
	/**
	 * 分页查询数据，使用xml配置
	 * @param clazz
	 * @return
	 * @throws SQLException
	 */
	@SuppressWarnings("unchecked")
	public Pager getPageData(Class clazz) throws Exception, BaseException{
		// Counting runs first because setTotalRows fixes currentPage and startRow, which the page
		// SQL builders then read.
		count();
		// An empty result returns at once, leaving pageData as it was before this call.
		if(pager.getTotalRows() == 0){
			log.debug(Thread.currentThread().getId()+"线程在分页查询时发现总数为0，不继续下一步查询。");
			return pager;
		}
		preparedSqlPageSQL(dataSQL);
		if(preData != null){
			setPreParam(preData);
		}
		List data = qdac.getList(clazz);
		pager.setPageData(data);
		return pager;
	}
	
	/**
	 * <p>按数据库类型生成分页SQL并进行预编译</p>
	 * @param dataSQL
	 * @throws SQLException void
	 */
	private void preparedSqlPageSQL(String dataSQL) throws SQLException{
		// For any other database type nothing is prepared, so getList below runs against whatever
		// statement the DAC last held.
		switch(qdac.getDbType()){
		case MYSQL :
			qdac.preparedSql(SQLBuilder.getMySQLPagerSQL(dataSQL, pager));
			break;
		case ORACLE :
			qdac.preparedSql(SQLBuilder.getOraclePagerSQL(dataSQL, pager));
			break;
		case SQLSERVER :
			qdac.preparedSql(SQLBuilder.getSqlServerPagerSQL(dataSQL, pager));
			break;
		default :
			break;
		}
	}
	
	/**
	 * 使用预编译SQL，则开启预编译模式　
	 * <p>在进行SQL预编译时，必须对where后每个？值进行赋值，如果有没有设置的值，则会出现异常</p>
	 * <p>该方法会分别对dataSQL和countSQL中的占位符同时赋值</p>
	 * <p>dataSQL在　{@link PageQuery#getPageData(String, Class)}和{@link PageQuery#getPageData(Class)}调用时才会进行编译并赋值，
	 * countSQL在{@link PageQuery#count()}中进行编译并赋值</p>
	 * <p>注意，若在动态SQL中进行排序，也会改变占位符数量，<br/>
	 * 需要通过{@link PageQuery#setPreValueCount(String, Object)} 和{@link PageQuery#setPreValueData(String, Object)}分别进行赋值</p>
	 * <pre>调用示例
	 * pageQuery.setPreValueBoth("id", "1");</pre>
	 * @param name 属性名
	 * @param value 值
	 * @return void
	 */
	public void setPreValueBoth(String name, Object value){
		if(preCount == null){
			preCount = new ArrayList<PreparedObj>();
		}
		if(preData == null){
			preData = new ArrayList<PreparedObj>();
		}
		// Separate objects go to each list because setPreParam removes entries from each list
		// independently.
		PreparedObj countObj = new PreparedObj(name, value);
		preCount.add(countObj);
		PreparedObj dataObj = new PreparedObj(name, value);
		preData.add(dataObj);
	}
	
	/**
	 * 如果在进行SQL编译时出现了动态SQL的排序，即countSQL和dataSQL中的占位符不一样，则需要使用本方法和{@link PageQuery#setPreValueData(String, Object)}
	 *  分别在countSQL和dataSQL中进行赋值
	 * <p>使用预编译SQL，则开启预编译模式　
	 * <p>在进行SQL预编译时，必须对所有？值进行赋值，如果有没有设置的值，则会出现异常</p>
	 * <p>该方法只对countSQL中的占位符赋值</p>
	 * <p>countSQL在{@link PageQuery#count()}中进行编译并赋值</p>
	 * <pre>调用示例
	 * pageQuery.setPreValueCount("id", "1");</pre>
	 * @param name 属性名
	 * @param value 值
	 * @return void
	 * @throws Exception 
	 */
	public void setPreValueCount(String name, Object value) throws Exception{
		if(preCount == null){
			preCount = new ArrayList<PreparedObj>();
		}
		PreparedObj obj = new PreparedObj(name, value);
		preCount.add(obj);
	}
	
	/**
	 * 如果在进行SQL编译时出现了动态SQL的排序，即countSQL和dataSQL中的占位符不一样，则需要使用本方法和{@link PageQuery#setPreValueCount(String, Object)}
	 *  分别在countSQL和dataSQL中进行赋值
	 * <p>使用预编译SQL，则开启预编译模式　
	 * <p>在进行SQL预编译时，必须对所有？值进行赋值，如果有没有设置的值，则会出现异常</p>
	 * <p>该方法只对dataSQL中的占位符赋值</p>
	 * <p>dataSQL在　{@link PageQuery#getPageData(String, Class)}和{@link PageQuery#getPageData(Class)}调用时才会进行编译并赋值</p>
	 * <pre>调用示例
	 * pageQuery.setPreValueData("id", "1");</pre>
	 * @param name 属性名
	 * @param value 值
	 * @return void
	 */
	public void setPreValueData(String name, Object value){
		if(preData == null){
			preData = new ArrayList<PreparedObj>();
		}
		PreparedObj obj = new PreparedObj(name, value);
		preData.add(obj);
	}
	
	public static void main(String args[]) throws SQLException{
	}	

}
