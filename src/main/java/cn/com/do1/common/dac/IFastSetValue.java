package cn.com.do1.common.dac;

public interface IFastSetValue {

	/**
	 * <p>快速赋值，如果属性中没有对应的值，则重新创建一个</p>
	 * @param name 属性名
	 * @param value 属性值
	 * @return void
	 * @throws Exception 
	 */
	public void put(String name, Object value) throws Exception;
}
