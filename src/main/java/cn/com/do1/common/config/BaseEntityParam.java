/*
 * Abstract holder of an EntityType set by its constructor; it has no setter, so the type stays
 * fixed.
 */
package cn.com.do1.common.config;

/**
 * 配置实体参数的基类,记录实体类型.
 */
public abstract class BaseEntityParam {

	private EntityType entityType;

	public BaseEntityParam(EntityType entityType)
	{
		this.entityType = entityType;
	}

	public EntityType getEntityType() {
		return entityType;
	}
}
