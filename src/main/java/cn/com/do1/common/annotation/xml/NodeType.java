package cn.com.do1.common.annotation.xml;

/**
 * XML 节点类型.
 */
public enum NodeType {
	ELEMENT, CONTENT
}
