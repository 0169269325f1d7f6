/*
 * Around advice on DAO beans that rewrites values marked with the Security annotation before the
 * DAO method runs. doSecurityParse first handles annotated method parameters, then annotated
 * fields of each non-null argument. For each one it evaluates the annotation's encode() text as a
 * SpEL expression, with the value as the root object, and stores the String result. Field rewrites
 * change the argument objects themselves.
 */
package cn.com.do1.common.framebase.spring;

import cn.com.do1.common.annotation.po.Security;
import cn.com.do1.common.util.AssertUtil;
import cn.com.do1.common.util.reflation.ClassUtil;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.List;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.expression.ExpressionParser;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.StandardEvaluationContext;

@Aspect
public class DqdpAspect {

	/**
	 * The pointcut matches on bean name, so only beans whose names end in DAO are advised.
	 */
	@Around("bean(*DAO)")
	public Object daoParamConvert(ProceedingJoinPoint joinPoint)
			throws Throwable {
		Object[] args = joinPoint.getArgs();
		doSecurityParse(joinPoint);

		return joinPoint.proceed(args);
	}
 

	private void doSecurityParse(ProceedingJoinPoint joinPoint)
			throws IllegalAccessException {
		Object[] args = joinPoint.getArgs();
		// 处理方法参数的Security
		Annotation[][] paramSecurity = ((MethodSignature) joinPoint
				.getSignature()).getMethod().getParameterAnnotations();
		if (paramSecurity != null) {
			// Parameter annotations are indexed by position, so annotation row j pairs with
			// args[j]; values that AssertUtil.isEmpty reports as empty are skipped.
			for (int j = 0; j < paramSecurity.length; j++) {
				for (Annotation annotation : paramSecurity[j]) {
					if (!AssertUtil.isEmpty(args[j])
							&& annotation instanceof Security) {
						
						Security securityAnnotation = (Security) annotation;

						ExpressionParser parser = new SpelExpressionParser();
						StandardEvaluationContext spelContext = new StandardEvaluationContext(
								args[j]);
						
						// The expression result is always converted to String, whatever the
						// parameter's declared type is.
						args[j] = parser
								.parseExpression(securityAnnotation.encode())
								.getValue(spelContext, String.class);

					}
				}
			}
		}

		// 处理属性中的Security

		for (Object arg : args) {
			if (arg != null) {
				List<Field> annotationField = ClassUtil.getFieldByAnnotation(
						arg.getClass(), true, Security.class);
				if (annotationField != null) {
					for (Field field : annotationField) {
						// Empty field values are left as they are, so the expression never runs on
						// them.
						if (AssertUtil.isEmpty(field.get(arg))) {
							continue;
						}
						Security securityAnnotation = field
								.getAnnotation(Security.class);
						ExpressionParser parser = new SpelExpressionParser();
						StandardEvaluationContext spelContext = new StandardEvaluationContext(
								field.get(arg));
						field.set(
								arg,
								parser.parseExpression(
										securityAnnotation.encode()).getValue(
										spelContext, String.class));

					}
				}
			}
		}
	}
}
