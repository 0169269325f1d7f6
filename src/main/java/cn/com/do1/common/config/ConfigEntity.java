package cn.com.do1.common.config;

/**
 * 配置实体.
 */
public interface ConfigEntity {
}
