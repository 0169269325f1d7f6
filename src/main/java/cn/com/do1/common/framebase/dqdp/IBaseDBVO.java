package cn.com.do1.common.framebase.dqdp;

import java.io.Serializable;

/**
 * 所有要被数据访问对象访问的VO必须实现的接口
 */
public interface IBaseDBVO<T> extends Serializable, Cloneable
{
   /**
    * 获取数据所在表
    * @return 数据所在表
    */
   String _getTableName();
 
   /**
    * 获取主键对应的数据列名
    * @return 本对象主键对应于表中的列名
    */
   String _getPKColumnName();
   
   
   /**
    * 获取本记录的主键real value.
    * @return 本记录的主键信息
    */
   T _getPKValue();
   
   /**
    * 设置本记录的主键值
    * @param pkValue 主键值
    */
   void _setPKValue(T pkValue);
 
}
