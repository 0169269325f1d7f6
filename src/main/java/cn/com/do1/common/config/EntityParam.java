package cn.com.do1.common.config;

/**
 * 配置实体的来源参数.
 */
public interface EntityParam {
}
