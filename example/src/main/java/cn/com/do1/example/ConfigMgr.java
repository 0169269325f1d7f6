/*
 * Reads settings by joining group and key with a dot, so getInt("systemmgr", "pageSize", 10) looks
 * up systemmgr.pageSize and returns 10 when that key is absent.
 */
package cn.com.do1.example;

import cn.com.do1.common.framebase.dqdp.IConfigMgr;

import java.util.Properties;

/** The application's settings: "group.key" entries of a Properties (systemmgr.pageSize for BaseAction.getPageSize). */
public class ConfigMgr implements IConfigMgr {
    private Properties settings = new Properties();

    public void setSettings(Properties settings) { this.settings = settings; }

    public int getInt(String group, String key, int def) {
        String v = settings.getProperty(group + "." + key);
        // Trims before parsing, so " 20 " gives 20; a present but non-numeric value throws
        // NumberFormatException rather than returning def.
        return v == null ? def : Integer.parseInt(v.trim());
    }

    public String getString(String group, String key, String def) {
        return settings.getProperty(group + "." + key, def);
    }
}
