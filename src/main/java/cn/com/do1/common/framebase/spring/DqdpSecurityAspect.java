/*
 * Around advice on Spring Security's DefaultRedirectStrategy.sendRedirect that prints each
 * argument's toString to standard output and then proceeds with the same arguments.
 */
package cn.com.do1.common.framebase.spring;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class DqdpSecurityAspect {
	@Around(value = "execution(* org.springframework.security.web.DefaultRedirectStrategy.sendRedirect(..)) ")
	public Object doParamConvert(ProceedingJoinPoint joinPoint)
			throws Throwable {
		Object[] args = joinPoint.getArgs();
		for (Object arg : args) {
			// A null argument throws NullPointerException here, before the redirect runs.
			System.out.println(arg.toString());
		}
		return joinPoint.proceed(args);
	}
}
