package cn.com.do1.common.framebase.spring.common.service;

import cn.com.do1.common.framebase.dqdp.IBaseService;

/**
 * 应用注入到 BaseAction 的通用服务.
 */
public interface ICommonService extends IBaseService
{
}
