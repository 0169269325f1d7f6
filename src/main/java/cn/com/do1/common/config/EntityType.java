/*
 * Has one constant, xml, so xml is the only non-null entity type.
 */
package cn.com.do1.common.config;

/**
 * 配置实体的类型.
 */
public enum EntityType {
	xml
}
