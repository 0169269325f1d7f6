/*
 * Pass-through IBodyOuter: outString logs and writes the body unchanged.
 */
package cn.com.do1.common.framebase.struts;

public class DefaultOuter implements IBodyOuter {

	@Override
	public String getBody(String str){
		return str;
	}

}
