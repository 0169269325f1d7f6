/*
 * One constant, METHOD, is the only source type a dictionary item has.
 */
package cn.com.do1.common.dictionary;

/**
 * 字典项的来源类型.
 */
public enum ItemType {
	METHOD
}
