package cn.com.do1.common.framebase.dqdp;

/**
 * 注册容器: 接收 @RegContainer 所声明接口的实现类.
 */
public interface IRegeContainer {

	void reg(String name, Class regClz) throws IllegalAccessException, InstantiationException;
}
