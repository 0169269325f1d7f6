/*
 * Loads and saves MethodInterface records by name; InterfaceUtil passes an MD5 key as the name.
 */
package cn.com.do1.common.util;

import cn.com.do1.common.exception.DataConfictException;
import cn.com.do1.common.framebase.struts.MethodInterface;

public interface IInterfaceOperator {
	
	MethodInterface getInterface(String name) throws Exception ;
	
	void saveInterface(String name,MethodInterface methodInterface) throws DataConfictException,Exception;

}
