/*
 * Immutable pairing of a property name with an ascending or descending direction; the constructor
 * rejects null for either argument with IllegalArgumentException.
 */
package cn.com.do1.common.dac;

/**
 * 排序对象
 */
public class Order {
	
	public enum Sort{ASC, DESC};
	
	private String propertiesName;
	private Sort sort;
	
	public Order(String propertiesName, Sort sort) throws IllegalArgumentException{
		if(propertiesName == null || sort == null) throw new IllegalArgumentException("参数不能为NULL");
		this.propertiesName = propertiesName;
		this.sort = sort;
	}

	public String getPropertiesName() {
		return propertiesName;
	}

	public Sort getSort() {
		return sort;
	}

}
