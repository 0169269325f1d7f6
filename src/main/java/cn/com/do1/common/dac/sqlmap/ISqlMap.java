package cn.com.do1.common.dac.sqlmap;

/**
 * 一组按 ID 定义的 SQL.
 */
public interface ISqlMap {
}
