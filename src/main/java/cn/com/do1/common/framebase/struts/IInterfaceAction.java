package cn.com.do1.common.framebase.struts;

/**
 * 
 * <p>Title:接口通过该接口来获取action所在路径</p>
 */
public interface IInterfaceAction {
	
	/**
	 * 
	 * <p>Title: getActionPath</p>
     * <p>Description: 获取action所在路径</p>
	 * @return String
	 */
	public String getActionPath() ;
}
