/*
 * Registers annotated action methods as MethodInterface records keyed by the MD5 of "class.method"
 * and serves them to callers. reg builds the records; getMethodInterface looks them up and, the
 * first time per key when an operator is set, merges name, description, return type and dev flag
 * from the operator's stored copy, saving the built record if none exists. update and the
 * open/close-all calls change records in place.
 */
package cn.com.do1.common.util;

import cn.com.do1.common.annotation.bean.FormatMask;
import cn.com.do1.common.annotation.bean.Validation;
import cn.com.do1.common.annotation.reger.RegContainer;
import cn.com.do1.common.annotation.struts.InterfaceMethod;
import cn.com.do1.common.annotation.struts.InterfaceParam;
import cn.com.do1.common.annotation.struts.ReturnStruct;
import cn.com.do1.common.exception.DataConfictException;
import cn.com.do1.common.framebase.dqdp.IRegeContainer;
import cn.com.do1.common.framebase.struts.BaseAction;
import cn.com.do1.common.framebase.struts.IInterfaceAction;
import cn.com.do1.common.framebase.struts.MethodInterface;
import cn.com.do1.common.util.security.MD5;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@RegContainer(IInterfaceAction.class)
public class InterfaceUtil implements IRegeContainer {
	
	public static Map<String,MethodInterface> interfaceMap = new ConcurrentHashMap<String,MethodInterface>();
	/**
	 * Marks keys already merged with the stored copy so the operator is asked only once per key.
	 * Both maps are read and written by concurrent requests.
	 */
	private static Map<String,Boolean> freshMap = new ConcurrentHashMap<String,Boolean>();
	public static IInterfaceOperator operator;
	public static MethodInterface getMethodInterface(BaseAction action,String methodName) throws DataConfictException, Exception{
		// Built as in reg, so the MD5 keys match when action is an instance of the registered
		// class itself, not a subclass.
		String addr = action.getClass().getName()+"."+methodName;
		String key = new MD5().getMD5ofStr(addr);
		// Without an operator, or once merged, the built record is returned as is; a key never
		// registered yields null either way.
		if ( !freshMap.containsKey( key ) && operator != null ) {
			return freshInterface( key, addr );
		}
		return interfaceMap.get( key );
	}
	
	public static MethodInterface freshInterface(String key,String addr) throws Exception, DataConfictException{
		// Unregistered keys return null before the operator is asked and stay unmarked, so each
		// later call checks again.
		if(!interfaceMap.containsKey(key))return null;
		MethodInterface methodInterface = operator.getInterface( key );
		// If the store has no copy, the built record is saved and then merged with itself, which
		// leaves it unchanged.
		if(methodInterface==null){
	        operator.saveInterface( key, interfaceMap.get( key ) );
	        methodInterface = interfaceMap.get( key );
        }
		// The four fields from the stored copy overwrite the registered record in place; params,
		// return structs and addr stay as reg built them.
		MethodInterface temp = interfaceMap.get( key );
		temp.setReturnType( methodInterface.getReturnType() );
		temp.setDevMethod( methodInterface.isDevMethod() );
		temp.setDesc( methodInterface.getDesc() );
		temp.setName( methodInterface.getName() );
		interfaceMap.put( key, temp );
		// Marking last means a failing operator call leaves the key unmarked, so it is retried on
		// the next request.
		freshMap.put( key, true );
		return temp;
	}
	
	
	@Override
    @SuppressWarnings("all")
	public void reg(String name, Class regClz) throws IllegalAccessException, InstantiationException {
		// The instance is created only to read its action path, so the class needs an accessible
		// no-arg constructor.
		IInterfaceAction action = (IInterfaceAction) regClz.newInstance();
		Method[] methods = regClz.getMethods();
		Class[] paramTypes = null;
		Annotation[][] paramAnnotations = null;
		Class paramType = null;
        for(Method method:methods){
			InterfaceMethod interfaceMethod = method.getAnnotation(InterfaceMethod.class);
			if(interfaceMethod!=null){
				
				String addr = regClz.getName()+"."+method.getName();
				MethodInterface methodInterface = new MethodInterface();
				methodInterface.setName(interfaceMethod.name())	; 
				methodInterface.setDesc(interfaceMethod.desc());
				methodInterface.setDevMethod( true );
				// New records start in dev mode with return type -1 until merged with a stored
				// copy.
				methodInterface.setReturnType( -1 );
				// Joins action path and method with '!', e.g. path /user and method list give
				// /user!list.
				methodInterface.setAddr(action.getActionPath()+"!"+method.getName());
				paramTypes = method.getParameterTypes();
				paramAnnotations = method.getParameterAnnotations();
				for(int j=0;j<paramTypes.length;j++){
					paramType = paramTypes[j];
					Annotation[] annotations = paramAnnotations[j]; 
					InterfaceParamObj interfaceParamObj = new InterfaceParamObj();
					interfaceParamObj.setType( paramType.getName() );
					for(Annotation annotation:annotations){
						if(annotation instanceof InterfaceParam){
						  interfaceParamObj.setName( ((InterfaceParam)annotation).name() );	
						}
						if(annotation instanceof FormatMask ){
							interfaceParamObj.setFormat( ((FormatMask)annotation).value() );
						}
						if(annotation instanceof Validation){
							Validation validation = (Validation) annotation;
							interfaceParamObj.setValidMust( validation.must() );
							interfaceParamObj.setValidLength( validation.length() );
							interfaceParamObj.setValidName( validation.name() );
							interfaceParamObj.setValidFunc( validation.validFunc() );
							interfaceParamObj.setValidFieldType( validation.fieldType() );
							interfaceParamObj.setValidRegex( validation.regex() );
						}
					}
					methodInterface.addParam( interfaceParamObj );
				}
				for(ReturnStruct returnStruct: interfaceMethod.returnStruct()){
					methodInterface.addReturnStruct( returnStruct );
				}
				
				// Re-registering the same class and method replaces the record; overloads sharing
				// a name share a key, and the last one found wins.
				interfaceMap.put( new MD5().getMD5ofStr( addr ), methodInterface );
			}
		}
	}
	public static void update(String ifid,MethodInterface methodInterface)throws Exception{
		// ifid must already be registered; an unknown key gives null and a NullPointerException.
		MethodInterface temp = interfaceMap.get( ifid );
		temp.setReturnType( methodInterface.getReturnType() );
		temp.setDevMethod( methodInterface.isDevMethod() );
		temp.setDesc( methodInterface.getDesc() );
		temp.setName( methodInterface.getName() );
		interfaceMap.put( ifid, temp );
	}
	
	public static void doCloseAllDev(){
		// Marking every key as merged stops a later lookup from overwriting the new flag with the
		// stored copy.
		for(Map.Entry<String, MethodInterface> entry: interfaceMap.entrySet()){
			entry.getValue().setDevMethod( false );
			freshMap.put( entry.getKey(), true );
		}
	}
	
	public static void doOpenAllDev(){
		for(Map.Entry<String, MethodInterface> entry: interfaceMap.entrySet()){
			entry.getValue().setDevMethod( true );
			freshMap.put( entry.getKey(), true );
		}
	}

}
