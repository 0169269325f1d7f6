package cn.com.do1.common.framebase.dqdp;

import cn.com.do1.common.dac.IBaseDAC;
import cn.com.do1.common.exception.BaseException;
import cn.com.do1.common.exception.CannotSafeDelException;
import cn.com.do1.common.exception.DataConfictException;
import cn.com.do1.common.exception.ObjectNotFoundException;

import java.sql.SQLException;

/**
 * 所有数据访问对象的基类.
 */
public interface IBaseDAO extends IBaseDAC
{
    /**
     * 保存新增的数据.<br>
     * 注：1、如果此数据项有父类，框架也会将父类的对应数据保存 2、如果数据有标记@SafeInsert注解，自动判断数据是否存在保证插入的数据不会重复
     * @param po
     *            需要保存的数据
     * @return 保存后的PO
     */
    public <T extends IBaseDBVO> T insert(T po) throws Exception, DataConfictException;

    /**
     * 更新数据.<br>
     * 注：1、如果此数据项有父类，框架也会将父类的对应数据更新
     * @param updateAll
     *            true,更新所有字段(null的字段会写库)； false,更新非null的字段
     * @param po
     *            需要更新的数据
     * @return 更新后的PO
     */
    public <T extends IBaseDBVO> T update(T po, boolean updateAll) throws SQLException;

    /**
     * 按主键查询对象.
     * @param po 存在主键的po对象
     * @param <T>  po类型
     * @return 查询结果
     * @throws Exception 业务处理异常
     */
    public <T extends IBaseDBVO> T searchByPk(T po) throws Exception;

    /**
     * 按主键查询对象.
     * @param clz 欲查询的对象类
     * @param pk 欲查询的数据主键
     * @param <T> 数据实例类型
     * @return 主键对应的对象
     * @throws Exception 访问出错
     */
    public <T extends IBaseDBVO> T searchByPk(Class<T> clz, String pk) throws Exception;

    /**
     * 删除指定的数据对象
     * @param po 欲删除的对象。这里只是需要主键信息
     * @param <T> 数据实例类型
     * @throws Exception           删除数据出错
     * @throws ObjectNotFoundException 欲删除的数据不存在
     * @throws CannotSafeDelException  欲删除的数据仍然被其它对象引用。不可删除
     */
    public <T extends IBaseDBVO> void delete(T po) throws Exception, ObjectNotFoundException, CannotSafeDelException;

    /**
     * 删除指定的数据对象
     * @param clz 欲删除数据的类型
     * @param pk 欲删除的数据主键
     * @param <T> 数据实例类型
     * @throws Exception           删除数据出错
     * @throws ObjectNotFoundException 欲删除的数据不存在
     * @throws CannotSafeDelException  欲删除的数据仍然被其它对象引用。不可删除
     */
    public <T extends IBaseDBVO> void deleteByPk(Class<T> clz, String pk) throws Exception, ObjectNotFoundException, CannotSafeDelException;
    
    /**
     * 通过id找到sql模板，并进行参数替换.
     * @param id sql模板id
     * @param conditions 查询参数
     * @return sql
     * @throws BaseException 访问异常
     * @throws Exception 业务处理异常
     * 
     */
    String getSqlByID(String id, Object conditions) throws BaseException, Exception;

    /**
     * 不指定参数，获取原始sql文本.
     * @param id sqlMap id
     * @return sql模板
     * @throws BaseException 访问数据异常
     */
    String getSqlByID(String id) throws BaseException;

}
