package cn.com.do1.common.dac;

public interface ISequenceGenerator {

	/**
	 * <p>获取登陆用户的序列号，如果业务逻辑中有使用只会获取该业务逻辑的序列号；如果没有（如后台调度），会获取不同的序列号</p>
	 * @param prefix 序列号前缀
	 * @param obj 登陆用户
	 * @return String 20位序列号
	 */
	public String getSequenceStr(String prefix, String obj);
	
	/**
	 * <p>获取登陆用户的序列号的真实的bigint类型大小</p>
	 * @param prefix 序列号前缀
	 * @return long bigint类型
	 */
	public long getSequence(String prefix);
}
