/*
 * Name and value pair: both are set once by the constructor, have no setters, and are only read
 * afterwards.
 */
package cn.com.do1.common.dac;

/**
 * 分页查询的一个命名预编译参数.
 */
public class PreparedObj {

	private String name;

	private Object value;

	public PreparedObj(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}
}
