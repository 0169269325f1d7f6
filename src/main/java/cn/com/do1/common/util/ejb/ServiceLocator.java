/*
 * Builds JNDI InitialContext objects from a properties file chosen by a module code and looks
 * objects up through them. Each code from 0 to 5 has its own static Properties, loaded from a
 * classpath resource through the current thread's context class loader on first use and reused on
 * later calls. getService only picks the module and calls lookup on a fresh context from
 * getContext.
 */
package cn.com.do1.common.util.ejb;

import cn.com.do1.common.exception.IllegalParameterException;

import java.io.IOException;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.naming.NamingException;

public class ServiceLocator {

	/**
	 * These codes are the only values getContext accepts for model; any other value raises
	 * IllegalParameterException.
	 */
	public final static int MODEL_DEFAULT = 0;
	
	public final static int MODEL_PAY = 1;
	
	public final static int MODEL_ACCOUNT = 2;
	
	public final static int MODEL_SHOP = 3;
	
	public final static int MODEL_BOSS = 4;
	
	public final static int MODEL_SMS = 5;
	
	/**
	 * These static maps are shared by all threads and filled lazily under getContext's lock.
	 */
	static Properties defalutProp = new Properties();
	
	static Properties payProp = new Properties();
	
	static Properties accountProp = new Properties();
	
	static Properties shopProp = new Properties();
	
	static Properties bossProp = new Properties();
	
	static Properties smsProp = new Properties();
	
	public static Object getService(String jndi,int model)throws NamingException, IOException, IllegalParameterException{
		InitialContext ctx = getContext(model);
		return ctx.lookup(jndi);
	}
	
	/**
	 * Same as getService(jndi, MODEL_DEFAULT), which reads jndi.properties.
	 */
	public static Object getService(String jndi)throws NamingException, IOException, IllegalParameterException{
		InitialContext ctx = getContext(MODEL_DEFAULT);
		return ctx.lookup(jndi);
	}
	
	public static synchronized InitialContext getContext(int model) throws IOException, IllegalParameterException, NamingException {
		Properties env ;
		switch(model) {
			case MODEL_DEFAULT:{
				// Emptiness stands for "not yet loaded", so a resource with no entries is read
				// again on every call.
				if(defalutProp.isEmpty())
					defalutProp.load(Thread.currentThread().getContextClassLoader().getResourceAsStream("jndi.properties"));
				env = defalutProp;break;
			}
			case MODEL_PAY:{
				if(payProp.isEmpty())
					payProp.load(Thread.currentThread().getContextClassLoader().getResourceAsStream("pay.jndi.properties"));
				env = payProp;break;
			}
			case MODEL_ACCOUNT:{
				if(accountProp.isEmpty())
					accountProp.load(Thread.currentThread().getContextClassLoader().getResourceAsStream("account.jndi.properties"));
				env = accountProp;break;
			}
			case MODEL_SHOP:{
				if(shopProp.isEmpty())
					shopProp.load(Thread.currentThread().getContextClassLoader().getResourceAsStream("shop.jndi.properties"));
				env = shopProp;break;
			}
			case MODEL_BOSS:{
				if(bossProp.isEmpty())
					bossProp.load(Thread.currentThread().getContextClassLoader().getResourceAsStream("boss/boss.jndi.properties"));
				env = bossProp;break;
			}
			case MODEL_SMS:{
				if(smsProp.isEmpty())
					smsProp.load(Thread.currentThread().getContextClassLoader().getResourceAsStream("sms.jndi.properties"));
				env = smsProp;break;
			}
			default:
				// An unknown code, for example 6, fails here before any context is created.
				throw new IllegalParameterException("","要查找的JNDI模块:" + model + "未定义!");
		}
		// Every call returns a new InitialContext built from the shared Properties for the module.
		return new InitialContext(env);
	}
}
