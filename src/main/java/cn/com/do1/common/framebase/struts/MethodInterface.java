package cn.com.do1.common.framebase.struts;

import cn.com.do1.common.annotation.struts.ReturnStruct;
import cn.com.do1.common.util.InterfaceParamObj;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <p>Title:方法的接口配置</p>
 * 
 */
public class MethodInterface {
	
	/**接口名*/
	private String name ;
	
	/**接口描述*/
	private String desc;
	
	/**接口地址*/
	private String addr;
	
	/**返回的类型，-1表示随机*/
	private Integer returnType = -1 ;
	
	/**是否开发中的方法*/
	private Boolean devMethod = false ;
	
	/**返回的结构*/
	List<ReturnStruct> returnStructList = new ArrayList() ;
	
	/**参数列表*/
	List<InterfaceParamObj> paramList = new ArrayList() ;
	
	/**
	 * Returns one more than the largest configured returnType, so it is an exclusive upper bound
	 * for random selection. With types 0 and 2 it returns 3. With an empty list it returns 1.
	 */
	public int getMaxReturnType() {
		
		// Starting at 0 means negative returnType values never raise the result.
		int max = 0 ;
		for (ReturnStruct returnStruct : returnStructList) {
			if(returnStruct.returnType() > max) {
				max = returnStruct.returnType() ;
			}
		}
		return max + 1;
	}

	/**
	 * 根据返回类型获取对应的返回结构
	 * <p>Title: getReturnStruct</p>
	 * @param returnType
	 * @return ReturnStruct，找不到时返回null
	 */
	public ReturnStruct getReturnStruct(int returnType) {
		// This is a linear scan that returns the first match, so with duplicate returnType values
		// the earlier added struct wins.
		for (ReturnStruct returnStruct : returnStructList) {
			if(returnStruct.returnType() == returnType) {
				return returnStruct ;
			}
		}
		return null;
	}

	/**
	 * @return the returnStruct
	 */
	public List<ReturnStruct> getReturnStruct() {
		return returnStructList;
	}

	/**
	 * @param struct the returnStruct to add
	 */
	public void addReturnStruct(ReturnStruct struct) {
		returnStructList.add(struct);
	}
	/**
	 * @param returnType the returnType to set
	 */
	public void setReturnType(Integer returnType) {
		// A value of -1 (the default) makes setActionResultByMethod pick a struct at random.
		this.returnType = returnType;
	}

	/**
	 * @return the returnType
	 */
	public Integer getReturnType() {
		return returnType;
	}
	/**
	 * @param devMethod the devMethod to set
	 */
	public void setDevMethod(Boolean devMethod) {
		this.devMethod = devMethod;
	}

	/**
	 * @return the devMethod
	 */
	public Boolean isDevMethod() {
		return devMethod;
	}
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the desc
	 */
	public String getDesc() {
		return desc;
	}

	/**
	 * @param desc the desc to set
	 */
	public void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * @return the addr
	 */
	public String getAddr() {
		return addr;
	}

	/**
	 * @param addr the addr to set
	 */
	public void setAddr(String addr) {
		this.addr = addr;
	}
	/**
	 * 添加对应的参数
	 * <p>Title: addParam</p>
	 * @param interfaceParamObj
	 * @return void
	 */
	public void addParam(InterfaceParamObj interfaceParamObj) {
		paramList.add(interfaceParamObj) ;
	}
	/**
	 * 获取参数列表
	 * <p>Title: getParamList</p>
	 * @return List<InterfaceParamObj>
	 */
	public List<InterfaceParamObj>  getParamList() {
		return paramList ;
	}
}
