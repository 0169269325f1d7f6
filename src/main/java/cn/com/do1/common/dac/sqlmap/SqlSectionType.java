/*
 * Two constants for a SQL section's kind: CONDITION and STRING.
 */
package cn.com.do1.common.dac.sqlmap;

/**
 * SQL 片段的类型.
 */
public enum SqlSectionType {
    CONDITION, STRING
}
