/*
 * Base Struts action that records a result code and description, collects response data in one
 * shared JSONObject, and writes it to the servlet response, either raw or wrapped as {code, desc,
 * data}. A subclass adds data with the addJson* methods and calls setActionResult, which also
 * pushes an operation log entry to the static LogEvenMgr. It then calls a doJsonOut variant, which
 * goes through outString: the IBodyOuter rewrites the text, the request is logged with user, IP
 * and elapsed time, and the writer is closed. The ajax* and searchByPk helpers wrap one
 * ICommonService call and always emit JSON. setActionResultByMethod fills the same JSON with
 * sample data taken from a method's ReturnStruct configuration.
 */
package cn.com.do1.common.framebase.struts;

import cn.com.do1.common.annotation.struts.ReturnElement;
import cn.com.do1.common.annotation.struts.ReturnStruct;
import cn.com.do1.common.dac.Pager;
import cn.com.do1.common.exception.BaseException;
import cn.com.do1.common.framebase.dqdp.ErrorCode;
import cn.com.do1.common.framebase.dqdp.IBaseDBVO;
import cn.com.do1.common.framebase.dqdp.IConfigMgr;
import cn.com.do1.common.framebase.dqdp.LogEvenMgr;
import cn.com.do1.common.framebase.spring.common.service.ICommonService;
import cn.com.do1.common.util.AssertUtil;
import cn.com.do1.common.util.DateUtil;
import cn.com.do1.common.util.InterfaceUtil;
import cn.com.do1.common.util.reflation.BeanHelper;
import cn.com.do1.common.util.reflation.ClassTypeUtil;
import cn.com.do1.common.util.reflation.ClassUtil;
import cn.com.do1.common.util.string.StringUtil;
import cn.com.do1.common.util.web.IpUtil;

import com.opensymphony.xwork2.ActionSupport;
import com.opensymphony.xwork2.Preparable;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.time.DurationFormatUtils;
import org.apache.struts2.ServletActionContext;
import org.apache.struts2.interceptor.RequestAware;
import org.apache.struts2.interceptor.SessionAware;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.web.authentication.switchuser.SwitchUserGrantedAuthority;

/**
 * 
 * <p>Title: 所有action的基类，基础操作类</p>
 * <p>Description: 所有action基础操作封装</p>
 *
 *
 */
public class BaseAction<T extends IBaseDBVO> extends ActionSupport implements RequestAware, SessionAware,Preparable {
	
	private static final  Logger  baseActionLogger = LoggerFactory.getLogger(BaseAction.class);
	private Map<String, Object> request;
	private HttpServletRequest reqeustObj;
	private Map<String, Object> searchValue = new HashMap<String, Object>();
	
	@Resource
	private ICommonService commonService ;
	
	/**
	 * Static, so it is shared by every action instance; setLogEvenMgr swaps it for all of them,
	 * and each setActionResult(code, desc) pushes one entry onto it.
	 */
	private static LogEvenMgr logEvenMgr = LogEvenMgr.getInstance() ;
	/**
	 * Static and must be set through setCfgMgr before getPageSize is used, since getPageSize
	 * dereferences it directly; outString also passes it to the IP lookup.
	 */
	private static IConfigMgr cfgMgr ; 
	
	private String commponentInfo = ""  ;
	private String _logTip ;
	
	/**
	 * outString logs System.currentTimeMillis() minus this value, so it should be set when the
	 * request starts; if left at 0, the logged duration counts from the epoch.
	 */
	private long startTime = 0 ;
	
	/**
	 * 控制调用json输出方法的时候,是否直接输出以前jsonobject，而不作其他处理。
	 * 出于性能的考虑，有一些action专门去生成json数据，则不希望再添加其他东西，此时就通过该变量告诉
	 * 输出方法，不需要再 添加其他请求字段。
	 */
	private boolean outOriJson = false ;
	
	/**
	 * Every body written by outString passes through this first, and the processed text is what
	 * gets both logged and sent.
	 */
	private IBodyOuter outer = new DefaultOuter();
	
	private String dqdpCsrfToken;

	private Map<String, Object> session;
	
	/** 返回给web的action处理结果代码<br>
	 * 0(零)代表操作成功，非零表示出错代码	
	 */
	private String resultCode ;
	
	/** 返回给web的action处理结果描述<br>
	 **/
	private String resultDesc ;
	
	/** 返回给web的action处理结果地址<br>
	 **/
	private String resultURL ;
	/** 
	 * 
	 * <p>Title: setDqdpCsrfToken</p>
     * <p>Description:设置请求的csrf token</p>
	 *
	 * @param dqdpCsrfToken csrf token
	 */
	public void setDqdpCsrfToken(String dqdpCsrfToken) {
		this.dqdpCsrfToken = dqdpCsrfToken;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setRequest(Map<String, Object> _reqeust) {
		this.request = _reqeust;
	}
	public Map<String, Object> getReqeust() {
		return this.request;
	}
	public Map<String, Object> getSearchValue() {
		return searchValue;
	}
	public void setSearchValue(Map<String, Object> searchValue) {
		this.searchValue = searchValue;
	}

	public String getLogTip() {
		return this._logTip;
	}
	public void setLogTip(String _logTip) {
		this._logTip = _logTip;
	}
	public static IConfigMgr getCfgMgr() {
		return cfgMgr;
	}
	public static void setCfgMgr(IConfigMgr cfgMgr) {
		BaseAction.cfgMgr = cfgMgr;
	}
	
	/**
	 * <p>Title: </p>
     * <p>Description: 获取分页信息到Pager对象</p>
	 * @return Pager
	 */
	public Pager getPager(){
		// Combines the Struts request parameter map with the configured page size, which is 10
		// when systemmgr.pageSize is absent.
		return new Pager(this.getReqeust(),getPageSize());
	}

	/**
	 * <p>Title: </p>
     * <p>Description: 获取分页信息一页最大记录数，从配置systemmgr.pageSize读取，默认10</p>
	 * @return int
	 */
	public static int getPageSize(){
		return cfgMgr.getInt("systemmgr", "pageSize", 10);
	}
	
	/** 
	 * 
	 * <p>Title: getRequestBody</p>
     * <p>Description:获取请求的body内容</p>
	 * @param charset
	 * @return String
	 */
	public String getRequestBody(Charset charset) {
		// Reads the whole body of the current thread's request; the request comes from
		// ServletActionContext, not from a field.
		HttpServletRequest request = this.getReqeustObj() ;
		InputStream is = null;
		BufferedInputStream bi = null;
		try {
			is = request.getInputStream();
			bi = new BufferedInputStream(is);
			return IOUtils.toString(bi, charset.name());
		} catch (IOException e) {
			baseActionLogger.error("读取请求的BODY时发现错误",e);
			// An IOException is logged and turned into an empty string, so callers cannot tell a
			// read failure from an empty body; both streams are still closed quietly in finally.
			return "" ;
		} finally {
			IOUtils.closeQuietly(bi);
			IOUtils.closeQuietly(is);
		}
		
	}	
	public void setSession(Map<String, Object> _session) {
		session = _session;
	}

	/**
	 *
	 * <p>Title: getSession</p>
	 * <p>Description:获取请求的Session</p>
	 */
	public Map<String, Object> getSession() {
		return session;
	}
	
	public void setActionResult(String _resultCode ,String _resultDesc) {
		this.resultCode = _resultCode ;
		this.resultDesc = _resultDesc ;
		// Only the log entry uses _logTip: with a tip "x", setActionResult("0","新增成功") returns
		// desc 新增成功 to the client but logs operationDesc "x".
		Map<String,Object> logModel = getLogModel() ;
		logModel.put("operationResult", _resultCode);
		logModel.put("operationDesc", AssertUtil.isEmpty(this._logTip) ? _resultDesc :this._logTip);
		// Every call pushes a new entry, so setting the result twice in one request logs two
		// operations.
		logEvenMgr.putStack(logModel);
	}
	
	public void setActionResult(String _resultCode ,String _resultDesc ,String _resultURL) {
		setActionResult(_resultCode,_resultDesc);
		// The code and description are set and logged first; the URL is stored afterwards.
		this.resultURL = _resultURL ;
	}
	public String getActionResultCode() {
		return resultCode;
	}

	public String getActionResultDesc(){
		return resultDesc;
	}

	public static LogEvenMgr getLogEvenMgr() {
		return logEvenMgr;
	}
	public static void setLogEvenMgr(LogEvenMgr logEvenMgr) {
		BaseAction.logEvenMgr = logEvenMgr;
	}
	public void setActionResult(int _resultCode ,String _resultDesc) {
		// The int code is converted to text, so 0 becomes "0" before the same logging path runs.
		setActionResult(String.valueOf(_resultCode), _resultDesc);
	}
	public void setActionResult(int _resultCode ,String _resultDesc ,String _resultURL) {
		setActionResult(String.valueOf(_resultCode), _resultDesc ,_resultURL);
	}
	/**
	 * Changes only the URL; the code and description stay as they are and nothing is logged.
	 */
	public void setActionResult(String _resultURL){
		this.resultURL = _resultURL ;
	}
	
	/**
	 * json形式的返回参数
	 */
	JSONObject json = new JSONObject();
	
	//===========================输出json的方法===============================================
	/**
	 * 
	 * <p>Title: doJsonOut</p>
     * <p>Description:把code、desc和传入的obj(作为data)放入json并输出</p>
	 * @param obj
	 * @return String
	 */
	public String doJsonOut(JSONObject obj){
		// Unlike the boolean variant, this writes code, desc and data into the shared json itself,
		// so any keys added earlier by addJson* appear beside them at the top level.
		json.put("code", this.resultCode);
		json.put("desc", this.resultDesc);
		json.put("data", obj);
		outString(json.toString());
		return json.toString() ;
	}
	/**
	 * 
	 * <p>Title: doJsonOut</p>
     * <p>Description:转换并封装成规定jsonout格式并输出</p>
     * <p>如果origJson为true，则直接输出json而不进行封装，并重置outOriJson。</p>
	 * @param origJson
	 * @return String
	 */
	public String doJsonOut(boolean origJson){
		// In raw mode the accumulated json is written unwrapped and outOriJson is cleared, so the
		// next default call on this instance wraps again.
		if(origJson) {
			outString(json.toString());
			this.outOriJson = false ;
			return json.toString() ;
		}
		
		// The envelope is new, so the shared json keeps only its own keys and is nested whole
		// under "data".
		JSONObject outJson = new JSONObject();
		outJson.put("code", this.resultCode);
		outJson.put("desc", this.resultDesc);
		outJson.put("data", json);
		outString(outJson.toString());
		return outJson.toString() ;
	}
	
	public String doJsonOut(){
		// outOriJson is set true only by putElement2Rsp for valueType 3.
		return doJsonOut(this.outOriJson);
	}
	
	public String getJsonOut(){
		return getJsonOut(this.outOriJson);
	}
	
	
	/**
	 * Builds the same text that doJsonOut would write but sends nothing; the raw path still clears
	 * outOriJson.
	 */
	public String getJsonOut(boolean origJson){
		if(origJson) {
			this.outOriJson = false ;
			return json.toString() ;
		}
		
		JSONObject outJson = new JSONObject();
		outJson.put("code", this.resultCode);
		outJson.put("desc", this.resultDesc);
		outJson.put("data", json);
		return outJson.toString() ;
	}
	
	
	/**
	 * 
	 * <p>Title: doJsonOut</p>
     * <p>Description: 转换并封装json的输出，输出到HttpServletResponse</p>
	 * @param response
	 * @return String
	 */
	public String doJsonOut(HttpServletResponse response){
		// Same envelope as the default path, but written to the given response rather than to the
		// one in ServletActionContext.
		JSONObject outJson = new JSONObject();
		outJson.put("code", this.resultCode);
		outJson.put("desc", this.resultDesc);
		outJson.put("data", json);
		outString(outJson.toString() ,response) ;
		return outJson.toString() ;
	}
	
	public JSONObject getJson() {
		return json;
	}
	
	private String getCurrentUserName() {

		// Used only in the request log line; an absent Authentication gives the anonymous label.
		final Authentication authentication = SecurityContextHolder
				.getContext().getAuthentication();

		if (authentication != null) {

			// base user name
			final String userName = authentication.getName();

			// search for switched user name
			final String switchedUserName = findSwitchedUser(authentication);
			
			// compose user name text

			final StringBuilder userText = new StringBuilder();
			userText.append(userName);
			// A switched session is shown as "current (source)", for example "admin (operator)".
			if (switchedUserName != null)
				userText.append(" (").append(switchedUserName).append(")");

			return userText.toString();

		} else
			return "匿名用户(未登录)";
	}

	private String findSwitchedUser(Authentication authentication) {
		// search for switched user
		for (GrantedAuthority auth : authentication.getAuthorities()) {
			// The first SwitchUserGrantedAuthority found wins; in Spring Security its source is
			// the Authentication held before the switch.
			if (auth instanceof SwitchUserGrantedAuthority) {
				SwitchUserGrantedAuthority switchAuth = (SwitchUserGrantedAuthority) auth;
				return switchAuth.getSource().getName();
			}
		}
		return null;
	}
	
	/**
	 * 
	 * <p>Title: outString</p>
     * <p>Description: 记录请求日志并将字符串写入response</p>
	 * @param outJSON  						要输出的json字符串
	 * @param response	outJSON输出的目标
	 * @return String 字符串
	 */
   private String outString(String outJSON,HttpServletResponse response){
	   // The body is processed before logging, so the log line and the response carry the same
	   // text.
	   outJSON = outer.getBody(outJSON) ;
	   try {
		   baseActionLogger.info(new StringBuilder()
		   		.append("账号：")
		   		.append(getCurrentUserName())
		   		.append("，")
		   		.append("请求的IP：")
		   		.append(IpUtil.getRequesterIp(this.getReqeustObj(), cfgMgr))
		   		.append(" 费时：")
		   		.append(DurationFormatUtils.formatDurationHMS((System.currentTimeMillis() - this.startTime))) 
		   		.append(" 完成对")
		   		.append(this.getReqeustObj().getRequestURI())
		   		.append("地址的请求，返回输出内容：")
		   		.append(outJSON).toString());
	} catch (Exception e) {
		// If building the log line fails, for example because there is no request in context, the
		// bare body and the error are logged and the response is still written.
		baseActionLogger.info(outJSON);
		baseActionLogger.error(e.getMessage(), e);
	}
	   
	    // The content type is fixed to text/html with UTF-8, whatever the body holds.
	    response.setContentType("text/html; charset=UTF-8") ;
	    PrintWriter pw = null ;
	    try{
			pw = response.getWriter();
			IOUtils.write(outJSON, pw);
	    }catch(IOException e){
	    	baseActionLogger.error(e.getMessage(), e);
	    	return null ;
	    }finally{
	    	// The response writer is closed after one write, so nothing more can be written to
	    	// this response afterwards.
	    	IOUtils.closeQuietly(pw);
	    }
	   // Returns null whether the write worked or not, so outString(String) also returns null.
	   return null;
   }
		
	/**
	 * <p>Title: </p>
	 * 
     * <p>Description: 转换封装JSONArray为规定json格式</p>
	 * @param array
	 * @return String
	 */
	public String doJsonOut(JSONArray array) {
		// Like the JSONObject variant, this writes into the shared json, so earlier keys stay
		// beside code, desc and data.
		json.put("code", this.resultCode);
		json.put("desc", this.resultDesc);
		json.put("data", array);
		outString(json.toString());
		return json.toString() ;
	}
	
	/**
	 * 转化易用的javascript类库easyui的输出格式
	 * <p>Title: </p>
	 * 
	 * @param pager
	 * @return String
	 */
	public String doEasyuiJsonOut(Pager pager){
		// easyui reads total and rows at the top level, beside code and desc; unlike the other
		// writers, this returns null instead of the text.
		json.put("code", this.resultCode);
		json.put("desc", this.resultDesc);
		json.put("total", pager.getTotalRows());
		json.put("rows", pager.getPageData());
		outString(json.toString());
		return null;
	}
	
	public String outString(String str){
		// Writes to the response bound to the current Struts action context, which setResponse can
		// replace.
		return outString(str, ServletActionContext.getResponse());
	}
	/**
	 * Empty template that is only cloned in the shown code; each clone gives a fresh HashMap for a
	 * log entry or a converted bean.
	 */
	static HashMap _hashMap = new HashMap();
	public static Map<String, Object> getLogModel() {
		Map<String, Object> logMap = (Map) _hashMap.clone();
		Authentication user = SecurityContextHolder.getContext().getAuthentication() ;
		// getName is the UserDetails username, or the text of any other principal, such as an
		// anonymous login's.
		logMap.put("operationId", user == null ? "anonymous" : user.getName());
		// The creation time is text formatted as yyyy-MM-dd HH:mm:ss.
		logMap.put("createTime", DateUtil.format(new Date() ,"yyyy-MM-dd HH:mm:ss"));
		logMap.put("logId", UUID.randomUUID().toString());
		// The Throwable records the call stack at the moment the log model is built, which is
		// inside setActionResult.
		logMap.put("stack",new Throwable()) ;
		return logMap;
	}
	
	/**
	 * <p>Title: </p>
	 * 
     * <p>Description: 设置该函数的返回内容，返回错误代码，错误描述，要求前台显示</p>
	 * @param exception
	 * @return void
	 */
	public void setActionResult(BaseException exception){
		setActionResult(exception.getErrCode(), exception.getErrMsg());
	}
	
	/**
	 * <p>Title: </p>
	 * 
     * <p>Description:添加Object类型对象至JSON的key上</p>
	 * @param key
	 * @param obj
	 * @return void
	 */
	public void addJsonObj(String key,Object obj){
		// A later put with the same key replaces the earlier value in the shared json.
		json.put(key, obj);
	}
	/**
	 * <p>Title: </p>
	 * 
     * <p>Description:添加JAVABEAN格式化对象至JSON的key上</p>
	 * @param key
	 * @param obj
	 * @return void
	 * @throws Exception 
	 * @throws BaseException 
	 */
	public void addJsonFormateObj(String key,Object obj) throws Exception, BaseException{
		Map jsonMap = (Map) _hashMap.clone();
		BeanHelper.copyFormateObj2Map(jsonMap,obj,true);
		addJsonObj(key, jsonMap);
	}
	/**
	 * <p>Title: </p>
	 * 
     * <p>Description:添加collection> 类型的原始对象至JSON的key上</p>
	 * @param key
	 * @param list
	 * @return void
	 */
	public void addJsonArray(String key, List list) {
		json.put(key, list);
	}
	
	/**
	 * <p>Title: </p>
	 * 
     * <p>Description:添加collection> 类型对象并经过格式化处理之后放入json</p>
	 * @param key
	 * @param list
	 * @return void
	 * @throws Exception 
	 * @throws BaseException 
	 */
	public void addJsonFormateArray(String key, List list) throws Exception, BaseException {
		// Each element is copied by BeanHelper into its own map before the list is stored.
		addJsonArray(key, convertListToMapList(list));
	}
	
	public void addJsonFormatePager(String collName , Pager pager) throws Exception, BaseException {
			
			if(pager != null) {
				// The pager's page data is replaced in place, so the caller's Pager holds the map
				// list afterwards.
				pager.setPageData(convertListToMapList(pager.getPageData()));
			}
			// With a null pager, addJsonPager adds nothing at all.
			addJsonPager(collName , pager) ;
	}
	
	private List<Map> convertListToMapList(Collection list) throws Exception, BaseException {
		List<Map> jsonList = new ArrayList<Map>();
		// A null collection gives an empty list, not null.
		if (list != null) {
			for (Object object : list) {
				Map jsonMap = (Map) _hashMap.clone() ;
				BeanHelper.copyFormateObj2Map(jsonMap, object, true);
				jsonList.add(jsonMap);
			}
			return jsonList;
		}
		return jsonList;

	}
    /**
     * 
     * <p>Title: addJsonPager</p>
     * <p>Description:添加分页信息到json中:例如"{ 'currPage':'1', 'maxPage':'4','totalRows':'40','tableName':[...] }"</p>
     *
     * @param collName 分页数据在json中的key
     * @param pager    分页对象
     * @return void
     */
	public void addJsonPager(String collName , Pager pager){
		if(pager != null){
			// The counts are top-level keys, so two pagers added to one response overwrite each
			// other's maxPage, currPage and totalRows.
			json.put("maxPage",pager.getTotalPages());// 页总数
			json.put("currPage", pager.getCurrentPage());// 当前页
			json.put("totalRows", pager.getTotalRows());//总条数

			json.put(collName, pager.getPageData());
		}
	}
	
	/**
	 * 
	 * <p>Title: checkParm</p>
     * <p>Description: 检查传入的参数</p>
	 * @param parm
	 * @return boolean
	 */
	public boolean checkParm(Object... parm) throws BaseException{
		// Stops at the first argument that AssertUtil reports as empty and never returns false;
		// with no arguments it returns true.
		for (Object obj : parm) {
			boolean ckResult = AssertUtil.isEmpty(obj) ;
			if(ckResult) {
				throw new BaseException(ErrorCode.PARAMTER_NULL, "参数传入错误");
			}	
		}
		return true ;
	}
	public HttpServletRequest getReqeustObj() {
		// The request is bound to the current thread by Struts, so this works only while the
		// action runs on the request thread.
		return ServletActionContext.getRequest();
	}
	public HttpSession getSessionObj() {
		return ServletActionContext.getRequest().getSession();
	}

    //全局默认操作
    public void ajaxAdd(IBaseDBVO po) {
        try {
            // Any exception gives code "1002"; doJsonOut runs in every case, so the client always
            // gets a response.
            commonService.insertPO(po, true);
            setActionResult("0", "新增成功");
        } catch (BaseException e) {
            setActionResult("1002", "新增失败");
            baseActionLogger.error(e.getMessage(), e);
        }catch (Exception e) {
            setActionResult("1002", "新增失败");
            baseActionLogger.error(e.getMessage(), e);
        }
        doJsonOut();
    }

    public void ajaxUpdate(IBaseDBVO po) {
        try {
            commonService.updatePO(po, true);
            setActionResult("0", "更新成功");
        } catch (Exception e) {
            setActionResult("1002", "更新失败");
            baseActionLogger.error(e.getMessage(), e);
        }
        doJsonOut();
    }

    public void ajaxDelete(IBaseDBVO po) {
        try {
            commonService.delPO(po);
            setActionResult("0", "删除成功");
        } catch (BaseException e) {
            setActionResult("1002", "删除失败");
            baseActionLogger.error(e.getMessage(), e);
        }catch (Exception e) {
            setActionResult("1002", "删除失败");
            baseActionLogger.error(e.getMessage(), e);
        }
        doJsonOut();
    }
    //批量删除。
    public void ajaxBatchDelete(Class<? extends IBaseDBVO> clz,String [] ids) {
        try {
            commonService.batchDel(clz, ids);
            setActionResult("0", "批量删除成功");
        } catch (BaseException e) {
            setActionResult("1002", "批量删除失败");
            baseActionLogger.error(e.getMessage(), e);
        }catch (Exception e) {
            setActionResult("1002", "批量删除失败");
            baseActionLogger.error(e.getMessage(), e);
        }
        doJsonOut();
    }
    //根据主键为条件 查询结果 返回对应表VO。
    public void searchByPk(Class<? extends IBaseDBVO> clz,String id) {
        try {
            IBaseDBVO po = commonService.searchByPk(clz, id);
            // A missing record becomes an exception, so it takes the same "1002" failure path as a
            // service error.
            if(po == null) {
                throw new Exception("id"+id+"没有对应的数据库记录") ;
            }
            // The JSON key is the entity's simple class name after StringUtil.smallFirstChar, and
            // the record is added as a formatted map.
            addJsonFormateObj(StringUtil.smallFirstChar(clz.getSimpleName()), po);
            setActionResult("0", "查询成功");
        } catch (BaseException e) {
            setActionResult("1002", "查询失败");
            baseActionLogger.error(e.getMessage(), e);
        }catch (Exception e) {
            setActionResult("1002", "查询失败");
            baseActionLogger.error(e.getMessage(), e);
        }
        doJsonOut();
    }
	
	public void setResponse(HttpServletResponse response) { 
        // Replaces the response held by ServletActionContext, which the default outString path
        // writes to.
        ServletActionContext.setResponse(response); 
    } 
	
	/**
	 * 
	 * <p>Title: prepare</p>
     * <p>Description: 将需要自动创建的类型进行创建</p>
	 * @throws Exception
	 * @return void
	 */
	public void prepare() throws Exception {
		// For each field whose type ClassTypeUtil maps to a replacement class, a field that is
		// still null gets a new instance; fields already set are kept.
		Field[] fields = ClassUtil.getFields(this.getClass()) ;
		for (Field field : fields) {
			Class realClass = ClassTypeUtil.getAutoReplaceBean(field.getType().getName());
			if(realClass != null) {
				if(field.get(this) != null) continue;
				field.setAccessible(true);
				// newInstance needs an accessible no-argument constructor; any failure propagates
				// out of prepare.
				field.set(this, realClass.newInstance());
			}
		}
	}
	public IBodyOuter getOuter() {
		return outer;
	}
	public void setOuter(IBodyOuter outer) {
		this.outer = outer;
	}
	/**
	 * 根据返回的方法名提取相关的数据，并添充到返回的JSONObject。
	 * @param methodName 方法名
	 * @throws BaseException 
	 * @throws Exception 
	 */
	public void setActionResultByMethod(String methodName) throws Exception, BaseException {
		
		MethodInterface methodInterface = InterfaceUtil.getMethodInterface(this, methodName);
		if(methodInterface == null) {
			throw new BaseException(ErrorCode.INTERFACE_NOT_CONFIG, methodName + "不是接口类型或配置有误");
		} else {
			
			int returnType = methodInterface.getReturnType() ;
			int maxType = methodInterface.getMaxReturnType() ;
			if(maxType == -1) {
				throw new BaseException(ErrorCode.INTERFACE_NO_RETURN, methodName + "没有为接口配置返回结构");
			}
			
			// Configured types 0, 1 and 2 give maxType 3, so nextInt(3) picks 0, 1 or 2; with
			// types 0 and 2 only, a pick of 1 finds no struct and throws
			// INTERFACE_RETURNTYPE_ERROR.
			if(returnType == -1 && maxType > 0 ) {
				//如果-1,表示随机
				returnType = new Random().nextInt(maxType);
			}
			
			if(maxType == 0) { returnType = 0 ;}
			
			ReturnStruct struct = methodInterface.getReturnStruct(returnType) ;
			if(struct == null) {
				throw new BaseException(ErrorCode.INTERFACE_RETURNTYPE_ERROR, methodName + "没有类型为"+returnType + "的返回配置");
			}
			
			ReturnElement[] rootEle = struct.dataElement() ;
			// The configured code and description become the result, and are logged like any other
			// result.
			setActionResult(struct.code(),struct.desc());
			// Elements are applied in order, so a later element with the same key overwrites an
			// earlier one.
			for (ReturnElement returnElement : rootEle) {
				putElement2Rsp(returnElement ,methodInterface ) ;
			}
		}
	}
	
	
	/**
	 * <p>Title: putElement2Rsp</p>
     * <p>Description:根据注解里的配置(valueType)生成测试数据并放入json</p>
	 * @param ele
	 * @return void
	 * @throws Exception 
	 * @throws BaseException 
	 */
	public void putElement2Rsp(ReturnElement ele ,MethodInterface methodInterface)  throws Exception, BaseException {
		// An element with both key and value empty is skipped.
		if(AssertUtil.isEmpty(ele.key()) && AssertUtil.isEmpty(ele.value())) {
			return ;
		}
		
		// Types outside 0 to 7 match no case and add nothing.
		switch (ele.valueType()) {
			case 0 :	//直接值
				addJsonObj(ele.key(),ele.value());
				break;
			case 1 :	//类对象
				
				// The value is handed to BeanHelper.getTestBean, and the sample object it returns
				// becomes the entry.
				addJsonObj(ele.key(),BeanHelper.getTestBean(ele.value()));
				break;
			case 2 :	//格式化的类对象
				
				addJsonFormateObj(ele.key(),BeanHelper.getTestBean(ele.value()));
				break;
			case 3 : 	//整个json
				// The shared json is replaced, discarding elements added before; later elements go
				// into the new object, and the next default doJsonOut writes it unwrapped.
				json = JSONObject.fromObject(ele.value());
				this.outOriJson = true ;
				break ;
			case 4 : 	//数组
				List list = new ArrayList() ;
				Object obj = BeanHelper.getTestBean(ele.value()) ;
				// The same sample object is added ten times, so the list holds ten references to
				// one instance.
				for (int i=0 ;i<10;i++) {		//都按10折算
					list.add(obj) ;
				}	
				addJsonArray(ele.key() ,list);
				break ;
			case 6 : 	//格式化的数组
				list = new ArrayList() ;
				obj = BeanHelper.getTestBean(ele.value()) ;
				for (int i=0 ;i<10;i++) {		//都按10折算
					list.add(obj) ;
				}	
				addJsonFormateArray(ele.key(),list);
				break ;
			case 5 : 	//分页
				// Only the page data is set; the counts written by addJsonPager come from the
				// Pager's defaults.
				Pager pager = new Pager();
				list = new ArrayList() ;
				obj = BeanHelper.getTestBean(ele.value()) ;
				for (int i=0 ;i<10;i++) {		//都按10折算
					list.add(obj) ;
				}	
				pager.setPageData(list);
				addJsonPager(ele.key(), pager);
				break ;	
			case 7 : 	//格式化的分页
				pager = new Pager();
				list = new ArrayList() ;
				obj = BeanHelper.getTestBean(ele.value()) ;
				for (int i=0 ;i<10;i++) {		//都按10折算
					list.add(obj) ;
				}	
				pager.setPageData(list);
				// The formatted path converts each of the ten entries into a map before the pager
				// fields are added.
				addJsonFormatePager(ele.key(), pager);
				break ;	
		}
	}
}
