/*
 * Three constants for a SQL section body: NORMOR, IF and ELSE.
 */
package cn.com.do1.common.dac.sqlmap;

/**
 * SQL 片段主体的属性.
 */
public enum SqlSectionBodyType {
    NORMOR, IF, ELSE
}
