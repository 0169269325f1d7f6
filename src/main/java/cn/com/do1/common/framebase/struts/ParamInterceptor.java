/*
 * Guards each Struts request against repeats and prepares the parameters of the action method it
 * is about to run. A `_crashToken` already seen ends the request at once. For a BaseAction,
 * comma-separated `ids` are split first. The method's `@InterfaceParam` arguments are then bound,
 * checked and, if present, used to invoke the method directly. Otherwise the `searchValue` map is
 * cleaned by rebuildValueStack, typed by formatParam and the normal invoke runs. For `@JSONOut`
 * methods, success or failure is recorded on the action as a code and message, the action writes
 * JSON itself, and null is returned so no Struts result renders.
 */
package cn.com.do1.common.framebase.struts;

import cn.com.do1.common.annotation.bean.DefaultValue;
import cn.com.do1.common.annotation.bean.FormatMask;
import cn.com.do1.common.annotation.bean.Validation;
import cn.com.do1.common.annotation.struts.InterfaceParam;
import cn.com.do1.common.annotation.struts.JSONOut;
import cn.com.do1.common.annotation.struts.SearchValueType;
import cn.com.do1.common.annotation.struts.SearchValueTypes;
import cn.com.do1.common.exception.BaseException;
import cn.com.do1.common.exception.NonePrintException;
import cn.com.do1.common.util.AssertUtil;
import cn.com.do1.common.util.DateUtil;
import cn.com.do1.common.util.InterfaceUtil;
import cn.com.do1.common.util.reflation.BeanHelper;
import cn.com.do1.common.util.reflation.ClassTypeUtil;
import cn.com.do1.common.util.reflation.FormatUtil;
import cn.com.do1.common.util.string.StringUtil;
import cn.com.do1.common.util.valid.ValidationUtil;
import cn.com.do1.common.util.web.WebUtil;

import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.AbstractInterceptor;
import com.opensymphony.xwork2.util.ValueStack;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * 检查接口调用时，参数是否正确，并进行格式化之类
 * 
 * 
 */
@SuppressWarnings({"unchecked","rawtypes"})
public class ParamInterceptor extends AbstractInterceptor {
	
	private static final Logger log = LoggerFactory.getLogger(ParamInterceptor.class);
	// Maps each token to the time it was first seen and is shared by every request, hence the lock
	// in intercept; keys are weak, so an entry can disappear once nothing else holds its key
	// string.
	private static final Map crashMap = new WeakHashMap();
	

	public String intercept(ActionInvocation actionInvocation) throws Exception {
		ValueStack vs = actionInvocation.getStack();
		Object crashToken = actionInvocation.getInvocationContext().getParameters().get("_crashToken");
		// Struts gives each parameter as a new String[]; the token text is the key.
		if (crashToken instanceof String[]) crashToken = ((String[]) crashToken)[0];
		// The check and the put are one step, so two requests with the same token cannot both pass.
		synchronized (crashMap) {
			if (!AssertUtil.isEmpty(crashToken) && crashMap.containsKey(crashToken)) {
				// A repeated token returns null without running the action or any later
				// interceptor.
				return null;
			} else {
				crashMap.put(crashToken, System.currentTimeMillis());
			}
		}
		Object actionObj = actionInvocation.getAction();
		// Only the token check applies to actions that are not a BaseAction.
		if (!(actionObj instanceof BaseAction)) {
			return actionInvocation.invoke();
		}
		BaseAction action = (BaseAction) actionObj;
		String methodName = actionInvocation.getProxy().getMethod();
		Method actionMethod = null;
		// 找出即将调用的方法
		try {
			// getMethod(name) finds only a public no-argument method; the fallback takes the first
			// public method with that name whatever its parameters, which is how methods with
			// `@InterfaceParam` arguments are found.
			actionMethod = actionInvocation.getAction().getClass().getMethod(methodName);
		} catch (NoSuchMethodException e) {
			Method[] methods = actionInvocation.getAction().getClass().getMethods();
			for (Method method : methods) {
				if (method.getName().equals(methodName)) {
					actionMethod = method;
					break;
				}
			}
		} catch (SecurityException e) {
			log.error(e.getMessage(), e);
		}
		JSONOut jsonOut = actionMethod.getAnnotation(JSONOut.class);
		String result = "";
		try {
			// Stays null unless the action is an IInterfaceAction.
			MethodInterface methodInterface = action instanceof IInterfaceAction ?
			// 在代码中，获得MethodInterface
					InterfaceUtil.getMethodInterface(action,
							methodName) : null;
			action.setStartTime(System.currentTimeMillis());

			doSignleControl();
			// 逗号分隔的ids拆成数组
			checkIds(vs);
			// 检查入口参数正确性
			result = checkInterfaceParam(actionInvocation, actionMethod, methodInterface, vs);
			// A dev method never runs: its result is set from the method name and written as JSON
			// straight away.
			if (methodInterface != null && methodInterface.isDevMethod()) {
				action.setActionResultByMethod(methodName);
				action.doJsonOut();
				return null;
			}
			// Null means checkInterfaceParam did not invoke the method; a string means it already
			// ran, and a second invoke would run it twice.
			if (result == null) {
				// 将上下文，重新包装
				Map<String, Object> newMap = rebuildValueStack(vs);
				// 解析传回来的参数，并关联到上下文
				formatParam(newMap, actionMethod, vs);
				// 正式调用
				result = actionInvocation.invoke();
			}
			// The success message is only a default, so a result code the action set itself is
			// kept.
			if (jsonOut != null && AssertUtil.isEmpty(action.getActionResultCode())) {
				action.setActionResult("0", jsonOut.catchException().successMsg());
			}
		} catch (BaseException e) {
			if (!(e instanceof NonePrintException)) {
				log.error(e.getMessage() + e.getBussinessMsg(), e);
			}
			// A business cause gives the result; any other cause, such as a database error, leaves e's.
			Throwable cause = e.getCause();
			action.setActionResult(cause instanceof BaseException ? (BaseException) cause : e);
		} catch (Exception e) {
			if (e.getCause() instanceof BaseException) {
				if (!(e.getCause() instanceof NonePrintException)) {
					log.error(e.getMessage(), e);
				}
			} else {
				log.error(e.getMessage(), e);
			}
			// Without `@JSONOut` the failure is only logged and `result` keeps its earlier value.
			if (jsonOut != null) {
				// 这里要屏蔽掉所有系统异常,不能就到这里，因为干掉业务异常，是不对的
				if (e.getCause() instanceof BaseException) {
					action.setActionResult((BaseException) e.getCause());
				} else {
					action.setActionResult(jsonOut.catchException().errCode(), jsonOut.catchException()
							.faileMsg());
				}
			}
		}
		if (jsonOut != null) {
			action.doJsonOut();
		}
		// JSON output has already been written, so null stops Struts from rendering a result as
		// well.
		return jsonOut == null ? result : null;
	}
	
	/**
	 * 对查询条件按照注释的规则，来进行必要的格式化操作
	 * @param newMap
	 * @param actionMethod
	 * @param vs
	 * @throws Exception
	 */
	private void formatParam(Map<String, Object> newMap, Method actionMethod, ValueStack vs)
			throws Exception {
		// An empty map leaves `searchValue` as rebuildValueStack set it.
		if (newMap.isEmpty()) {
			return;
		}
		// 搜索参数进行解析
		SearchValueTypes searchAnnotations = actionMethod.getAnnotation(SearchValueTypes.class);
		if (searchAnnotations != null) {
			Map<String,Object> newMap1 = new HashMap<String,Object>();
			for (Map.Entry entry : newMap.entrySet()) {
				// 是否转换为数据库所需要的字段名
				if ("true".equals(searchAnnotations.nameFormat())) {
					newMap1.put(BeanHelper.getOracleFieldName(entry.getKey().toString()), entry.getValue());
				} else {
					newMap1.put(entry.getKey().toString(), entry.getValue());
				}
			}
			if (!newMap1.isEmpty()) {
				// This clears the map rebuildValueStack stored as `searchValue`; the stack entry
				// is replaced again below.
				newMap.clear();
				newMap = newMap1;
			}else{
				return;
			}
			if (AssertUtil.isEmpty(searchAnnotations.value())) {
				vs.setValue("searchValue", newMap);
				return ;
			}
			// Each annotation converts at most one entry, and names missing from the map are
			// skipped.
			for (SearchValueType searchValue : searchAnnotations.value()) {
				// 根据nameFormat进行转义操作
				String name = "true".equals(searchAnnotations.nameFormat()) ? BeanHelper.getOracleFieldName(searchValue.name()) : searchValue.name();
				Object mapObj = newMap.get(name);
				if (mapObj == null) {
					continue;
				}
				String formatPtn = searchValue.format();
				if (AssertUtil.isEmpty(formatPtn)) {
					// This default pattern only takes effect for the date type.
					formatPtn = "yyyy-MM-dd HH:mm:ss";
				}
				// 是日期型按照日期类型来进行转换
				if ("date".equals(searchValue.type())) {
					newMap.put(name, DateUtil.parse(mapObj.toString(), formatPtn));
				} else if ("number".equals(searchValue.type())) {
					// 是数字型按照等于来进行转换
					newMap.put(name, new BigDecimal(mapObj.toString()));
				} else {
					// The date pattern above is only a date's default; a string keeps its value when no format is given.
					if (!AssertUtil.isEmpty(searchValue.format())) {
						// 字符型按照formatPtn来进行转换
						newMap.put(name, String.format(formatPtn, StringUtil.replace(mapObj.toString(), "%", "")));
					}
				}
			}
			vs.setValue("searchValue", newMap);
		}
	}

	/**
	 * 检查入口参数是否正确，<br/>
	 * 针对入口参数、@FormatMask、@DefaultValue、@InterfaceParam、@Validation 处理
	 * 
	 * @param actionInvocation
	 * @param actionMethod
	 * @param interfaceMethod
	 * @param vs
	 * @return
	 * @throws Exception
	 * @throws BaseException
	 */
	private String checkInterfaceParam(ActionInvocation actionInvocation, Method actionMethod,
			MethodInterface interfaceMethod, ValueStack vs) throws Exception, BaseException {

		// Arrays are indexed by parameter position, so `paramObj[i]` lines up with the method's
		// i-th argument.
		Annotation[][] annotations = actionMethod.getParameterAnnotations();
		Class[] parameterTypes = actionMethod.getParameterTypes();
		Object[] paramObj = new Object[annotations.length];
		boolean useMethodParam = false;
		for (int i = 0; i < annotations.length; i++) {
			// 当前参数的标注
			Annotation[] paramAnn = annotations[i];
			Object obj = null;
			String format = "";
			String defaultValue = null;
			InterfaceParam interfaceParam = null;
			Validation validation = null;
			boolean valided = false;//已经校验过了
			for (Annotation annotation : paramAnn) {
				if (annotation instanceof FormatMask) {
					format = ((FormatMask) annotation).value();
				}
				if (annotation instanceof DefaultValue) {
					defaultValue = ((DefaultValue) annotation).value();
				}
				if (annotation instanceof InterfaceParam) {
					interfaceParam = (InterfaceParam) annotation;
				}
				if (annotation instanceof Validation) {
					validation = (Validation) annotation;
				}
			}
			// 如果有接口参数注解
			if (interfaceParam != null) {
				// One bound parameter is enough for the method to be invoked here rather than
				// through the normal invoke.
				useMethodParam = true;
				obj = WebUtil.getParm(actionInvocation.getInvocationContext().getParameters(),
						interfaceParam.name(), parameterTypes[i], format);
			}
			// 需要接口校验
			if (validation != null) {
				valided = true;
				// Validation runs even when no `@InterfaceParam` filled `obj`, and runs before any
				// default is applied.
				ValidationUtil.valid(validation, obj);
			}

			// Objects of classes ClassTypeUtil recognises are checked by their own rules, but only
			// when no `@Validation` already checked them.
			if (obj != null && !valided && ClassTypeUtil.isDqdpObj(obj.getClass())) {
				ValidationUtil.validDqdpObj(obj);
			}
			// 如果传回来是空，看是否有默认值
			if (obj == null && defaultValue != null) {
				// The default is applied after validation, so validation sees the null and not the
				// default.
				obj = FormatUtil.format(format, defaultValue, parameterTypes[i]);
			}
			paramObj[i] = obj;
		}
		// 如果是需要用方法中的参数，就将参数传过来，否则按照原样执行
		if (useMethodParam && (interfaceMethod == null || !interfaceMethod.isDevMethod())) {
			// Method.invoke wraps whatever the method throws in an InvocationTargetException,
			// which is why intercept looks at `e.getCause()` for a BaseException.
			Object obj = actionMethod.invoke(actionInvocation.getAction(), paramObj);
			// A null return becomes "" so intercept still sees that the method ran.
			return obj == null ? "" : obj.toString();
		}
		return null;
	}

	/**
	 * 重新构造参数表，清除无效的参数，并将ajax传递过来的值（数组）Ajax 对象处理
	 * 
	 * @param vs
	 * @return
	 */
	private Map rebuildValueStack(ValueStack vs) {
		// The map holds raw request values; one-element arrays are unwrapped, so `["abc"]` becomes
		// `"abc"`, while longer arrays stay as they are.
		Object value = vs.findValue("searchValue");
		Map<String, Object> newMap = new HashMap<String, Object>();
		// 建立新的参数表
		if (value != null) {
			Map<String, Object> searchMap = (Map<String, Object>) value;
			for (Map.Entry entry : searchMap.entrySet()) {
				if (entry.getValue() instanceof Object[] && ((Object[]) entry.getValue()).length == 1) {
					entry.setValue(((Object[]) entry.getValue())[0]);
				}
				// Values AssertUtil counts as empty are dropped, so they never reach a search
				// condition.
				if (AssertUtil.isEmpty(entry.getValue())) {
					continue;
				}
				newMap.put(entry.getKey().toString(), entry.getValue());
			}
			((Map) value).clear();
			// The filtered map replaces the old one, which is cleared.
			vs.setValue("searchValue", newMap);
			return newMap;
		}
		return newMap;
	}



	private void processSignlErro() {
		// 不做单点登陆校验
	}

	// Has no body, so the call in intercept does nothing.
	private void doSignleControl() {
	}

	/**
	 * 检查是否<code>ids</code>参数，是跟着的xxx,yyy字符串 <br/>
	 * 如果是个逗号分隔的，就要重新构造一下参数，构造成数据组<br/>
	 * 是因为要查得是=还是in是需要再dao层的SQL确定，在SQLXML，ids有控制操作（在定义searchValue中）
	 * 
	 * @param vs
	 */
	public static void checkIds(ValueStack vs) {
		// Only the first element is examined: `["3,5,8"]` becomes `{"3","5","8"}`, while an array
		// without a comma in its first element stays unchanged.
		Object idsValue = vs.findValue("ids");
		if (idsValue != null) {
			String[] ids = (String[]) idsValue;
			if (!AssertUtil.isEmpty(ids) && ids[0].contains(",")) {
				vs.setValue("ids", StringUtil.splitString(ids[0], ","));
			}
		}
	}
}
