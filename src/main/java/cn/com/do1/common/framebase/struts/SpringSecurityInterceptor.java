/*
 * Checks that the Spring Security user holds every role listed in `@ActionRoles` on the target
 * method; methods without it run freely. With no user, the servlet path is saved in the session
 * and a login-timeout error is produced. The next request that has a user and a saved path clears
 * the path and returns "!" plus that path as its result. Errors reach ajax requests as a JSON code
 * on the action and other requests as a redirect to one of the configured pages.
 */
package cn.com.do1.common.framebase.struts;

import cn.com.do1.common.annotation.struts.ActionRoles;
import cn.com.do1.common.annotation.struts.JSONOut;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.ActionProxy;
import com.opensymphony.xwork2.interceptor.AbstractInterceptor;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.util.ReflectionUtils;

/**
 * 权限拦截器
 */
public class SpringSecurityInterceptor extends AbstractInterceptor {

	private static final Logger logger = LoggerFactory.getLogger(SpringSecurityInterceptor.class);

	private static final long serialVersionUID = 1L;

	/**
	 * The page fields are paths appended to the request's context path in doErrorProc.
	 */
	private String loginPage;
	private String accessDeniedPage;
	private String erroPage;
	public String intercept(ActionInvocation actionInvocation) throws Exception {

		ActionRoles actionRole = getActionRole(actionInvocation);
		UserDetails userDetails = getUserDetails();
		// Every action reaching this interceptor must be a BaseAction; the cast runs outside the
		// try.
		BaseAction action = getAction(actionInvocation);
		Object savedPath = getPath();

		try {
			// The saved path is checked before roles, so the first request after login is sent
			// back to it whatever it asked for.
			if(savedPath != null && userDetails != null) {
				removePath();
				return "!" + savedPath;
			}
			if(actionRole == null) {
				return actionInvocation.invoke();
			}
			if(userDetails != null) {
				if(isAccessable(userDetails, actionRole.value())) {
					return actionInvocation.invoke();
				} else {
					// doErrorProc returns null, so no Struts result renders after the JSON or
					// redirect.
					return this.doErrorProc(action, "800000001", "没有权限", accessDeniedPage);
				}
			} else {
				putPath();
				return this.doErrorProc(action, "800000003", "登录超时", loginPage);
			}
		} catch(Exception e) {
			String methodName = actionInvocation.getProxy().getMethod();
			// The method may be inherited or take parameters, so it is found by name alone.
			JSONOut jsonOut = ReflectionUtils.findMethod(actionInvocation.getAction().getClass(), methodName, (Class<?>[]) null).getAnnotation(JSONOut.class);
			if (jsonOut == null) {
				logger.error(e.getMessage(), e);
				// A fresh BaseAction carries the error code, so the current action's state is left
				// alone.
				this.doErrorProc(new BaseAction(), "999999999", "请求处理过程中发生错误！", erroPage);
			} else {
				throw e;
			}
		}
		return null;
	}
	
	private String doErrorProc(BaseAction action, String errorCode, String errMsg, String page) {
		HttpServletRequest request = ServletActionContext.getRequest();
		// Ajax requests are told apart by this header, which browser XMLHttpRequest libraries
		// commonly send.
		String ajaxHeader = request.getHeader("X-Requested-With");
		if (ajaxHeader != null &&  ajaxHeader.contains("XMLHttpRequest")) {
			action.setActionResult(errorCode, errMsg);
			action.doJsonOut();
		} else {
			try {
				ServletActionContext.getResponse().sendRedirect(request.getContextPath() + page);
			} catch (IOException e) {
				logger.error(e.getMessage(), e);
			}
		}
		return null;
	}
	
	private BaseAction getAction(ActionInvocation actionInvocation) {	
		return (BaseAction)actionInvocation.getAction();
	}

	private ActionRoles getActionRole(ActionInvocation actionInvocation) throws Exception {
		ActionProxy actionProxy = actionInvocation.getProxy();
		String methodName = actionProxy.getMethod();
		Method actionMethod = null;
		// 找出即将调用的方法
		try {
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
			logger.error(e.getMessage(), e);
		}
		return actionMethod.getAnnotation(ActionRoles.class);
	}
	
	private UserDetails getUserDetails() {
		UserDetails userDetails = null;
		try {
			// Any failure, such as a missing authentication or a principal that is not a
			// UserDetails, leaves the result null and is treated as not logged in.
			userDetails = (UserDetails)SecurityContextHolder.getContext().getAuthentication().getPrincipal();
		} catch(Exception e) {}
		return userDetails;
	}
	
	private void putPath() {
		// `SAVED_SERVLET_PATH` is the session key shared by putPath, getPath and removePath.
		ActionContext.getContext().getSession().put("SAVED_SERVLET_PATH", ServletActionContext.getRequest().getServletPath());
	}
	
	private String getPath() {
		return (String)ActionContext.getContext().getSession().get("SAVED_SERVLET_PATH");
	}
	
	private void removePath() {
		ActionContext.getContext().getSession().remove("SAVED_SERVLET_PATH");
	}
	
	private boolean isAccessable(UserDetails user, String[] roles) {
		Collection<? extends GrantedAuthority> grantedAuthority = user.getAuthorities();
		List<String> grantedAuthorities = new ArrayList<String>();
		for (GrantedAuthority authority : grantedAuthority) {
			grantedAuthorities.add(authority.getAuthority());
		}
		// Every listed role is required: for roles {"A","B"} and a user holding only "A", the
		// warning names "B" and false is returned; an empty role list returns true.
		for(String role : roles) {
			if(!grantedAuthorities.contains(role)) {
				logger.warn("当前登录账号：{}不具备权限：{}，鉴权失败", user.getUsername(), role);
				return false;
			}
		}
		return true;
	}

	public void setLoginPage(String loginPage) {
		this.loginPage = loginPage;
	}

	public void setAccessDeniedPage(String accessDeniedPage) {
		this.accessDeniedPage = accessDeniedPage;
	}

	public void setErroPage(String erroPage) {
		this.erroPage = erroPage;
	}
	
}
