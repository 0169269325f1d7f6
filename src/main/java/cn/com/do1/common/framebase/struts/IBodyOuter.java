package cn.com.do1.common.framebase.struts;

/**
 * 
 * <p>Title: 内容生成器接口</p>
 * <p>Description: 对输出的内容进行处理，处理结果会被记录到日志并输出，<br>比如一些敏感信息过滤。<br>
 * 实现该接口后通过baseAction.setOuter(...)放入BaseAction对象中。</p>
 */
public interface IBodyOuter {

	/**
	 * 对body的内容进行处理。
	 * @param body
	 * @return 处理后的内容
	 */
	public String getBody(String body) ;
}
