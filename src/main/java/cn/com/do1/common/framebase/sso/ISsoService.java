package cn.com.do1.common.framebase.sso;

import cn.com.do1.common.exception.BaseException;

/**
 * <p>
 * Title:系统假如单点登录功能，请自行实现该接口
 * </p>
 * 
 */
public interface ISsoService {

	/**
	 * 根据ticketid 获取用户的帐号。 <br>具体实现全权由实现类负责。
	 * @param ticketId 可以是用户密钥，用户ID等单点登录的识别信息。
	 * @param isNewLogin 是否因为新登录而触发的,通常应在登录到走调用该方法的时候设置为true，用于刷新用户的缓存。
	 * @return 用户的帐号
	 * 
	 * @throws BaseException
	 */
	public String getUserAccount(String ticketId ,boolean isNewLogin) throws BaseException;
	
}
