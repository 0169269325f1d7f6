/*
 * Integer and string settings addressed by group and key, each with a default supplied by the
 * caller.
 */
package cn.com.do1.common.framebase.dqdp;

/**
 * 配置管理,由应用实现.
 */
public interface IConfigMgr {

	int getInt(String group, String key, int def);

	String getString(String group, String key, String def);
}
