/*
 * Gives DAOs generic insert, update, lookup and delete for records implementing IBaseDBVO, built
 * on inherited SupportDAC calls. Insert, update and delete first repeat the operation on a copy of
 * the record built as an instance of its superclass, recursing so the topmost qualifying ancestor
 * is handled first and po last. Insert can refuse duplicates by fields marked @SafeInsert. Delete
 * can refuse while referencing rows exist (@SafeDelete) or remove those rows first (@Delete).
 * Named SQL templates come from the SqlMap that SqlManager holds for the concrete DAO class.
 */
package cn.com.do1.common.framebase.dqdp;

import cn.com.do1.common.annotation.po.Delete;
import cn.com.do1.common.annotation.po.SafeDelete;
import cn.com.do1.common.annotation.po.SafeInsert;
import cn.com.do1.common.annotation.po.TableRef;
import cn.com.do1.common.dac.SQLBuilder;
import cn.com.do1.common.dac.SupportDAC;
import cn.com.do1.common.dac.sqlmap.SqlManager;
import cn.com.do1.common.dac.sqlmap.SqlMap;
import cn.com.do1.common.exception.BaseException;
import cn.com.do1.common.exception.CannotSafeDelException;
import cn.com.do1.common.exception.DataConfictException;
import cn.com.do1.common.exception.ObjectNotFoundException;
import cn.com.do1.common.util.JdkConvertor;
import cn.com.do1.common.util.reflation.BeanHelper;
import cn.com.do1.common.util.reflation.ClassTypeUtil;
import cn.com.do1.common.util.reflation.ClassUtil;

import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 所有数据访问对象的基类.
 */
public class BaseDAOImpl extends SupportDAC implements IBaseDAO
{
    private static final Logger logger = LoggerFactory.getLogger(BaseDAOImpl.class);
    
    /**
     * 保存新增的数据.<br>
     * 注：1、如果此数据项有父类，框架也会将父类的对应数据保存 2、如果数据有标记@SafeInsert注解，自动判断数据是否存在保证插入的数据不会重复
     * 
     * 
     * @param po
     *            需要保存的数据
     * @return 保存后的PO
     */
    @SuppressWarnings("unchecked")
    public <T extends IBaseDBVO> T insert(T po) throws Exception, DataConfictException
    {
        Class suprClz = po.getClass().getSuperclass();
        // The chain stops at the first superclass that has a ClassTypeUtil.getAutoReplaceBean
        // entry or whose new instance is not an IBaseDBVO; Object ends it at the latest. Each
        // qualifying superclass needs a no-argument constructor.
        if (suprClz != null && ClassTypeUtil.getAutoReplaceBean(suprClz.getName()) == null && suprClz.newInstance() instanceof IBaseDBVO)
        {
            IBaseDBVO superPO = (IBaseDBVO) suprClz.newInstance();
            BeanHelper.copyProperties(superPO, po);
            // Recursing before this level's own insertData writes the topmost qualifying ancestor
            // first, then each level down to po.
            this.insert(superPO);
        }
        // The non-null values of the @SafeInsert fields go into one countByField query on po's
        // class; a count above zero refuses the insert.
        List<Field> poClassFields = ClassUtil.getFieldByAnnotation(po.getClass(), false, SafeInsert.class);
        if (!poClassFields.isEmpty())
        {
            // Both arrays are sized to all marked fields, so with three fields and one null value
            // the last slot of each stays null.
            String[] fieldNameList = new String[poClassFields.size()];
            Object[] valueList = new Object[poClassFields.size()];
            Field field = null;
            int count = 0;
            for (int i = 0; i < poClassFields.size(); i++)
            {
                field = poClassFields.get(i);
                Object value = field.get(po);
                // Null fields are left out; the fields with a value fill the arrays from the start.
                if (value != null)
                {
                    fieldNameList[count] = field.getName();
                    valueList[count++] = value;
                }
            }
            // The duplicate check runs when any marked field has a value; if all are null, no
            // check is made.
            if (fieldNameList[0] != null && super.countByField(po.getClass(), fieldNameList, valueList) > 0)
            {
                throw new DataConfictException(String.valueOf(po._getTableName()) + "的新增发生错误，不允许插入重复的数据");
            }
        }
        // The same instance that was passed in is written and returned.
        super.insertData(po);
        return po;
    }

    /**
     * 更新数据.<br>
     * 注：1、如果此数据项有父类，框架也会将父类的对应数据更新 
     * 
     * @param updateAll
     *            true,更新所有字段(null的字段会写库)； false,更新非null的字段
     * @param po
     *            需要更新的数据
     * @return 更新后的PO
     */
    @SuppressWarnings("unchecked")
    public <T extends IBaseDBVO> T update(T po, boolean updateAll) throws SQLException
    {
        Class suprClz = po.getClass().getSuperclass();
        try
        {
            if (suprClz != null && ClassTypeUtil.getAutoReplaceBean(suprClz.getName()) == null && suprClz.newInstance() instanceof IBaseDBVO)
            {
                IBaseDBVO superPO = (IBaseDBVO) suprClz.newInstance();
                BeanHelper.copyProperties(superPO, po);
                this.update(superPO, updateAll);
            }
        }
        catch (InstantiationException e)
        {
            // Reflection failures while building the ancestor copy are rethrown through
            // JdkConvertor as SQLException, the only checked exception this method declares.
            throw JdkConvertor.cvt2SQLException(e);
        }
        catch (IllegalAccessException e)
        {
            throw JdkConvertor.cvt2SQLException(e);
        }
        // As with insert, ancestors are updated from the top down before po, and updateAll is
        // passed unchanged to every level.
        super.updateData(po, updateAll);
        return po;
    }
    
    public <T extends IBaseDBVO> T searchByPk(T po) throws Exception
    {
        /** 设置查询sql **/
        super.preparedSql(SQLBuilder.getSearchPkSql((po)));
        // preparedSql, setPreValue and executeQuery pass nothing to each other and share state
        // kept in SupportDAC, so they run in this order: SQL, then key value, then the query on
        // po's class.
        super.setPreValue(po._getPKColumnName(), po._getPKValue());
        return (T) super.executeQuery(po.getClass());
    }
    
 
    public <T extends IBaseDBVO> T searchByPk(Class<T> clz, String pk) throws Exception
    {
        T po = clz.newInstance();
        // Only the key is set on the fresh instance before it goes to SQLBuilder and setPreValue.
        po._setPKValue(pk);
        /** 设置查询sql **/
        super.preparedSql(SQLBuilder.getSearchPkSql((po)));
        super.setPreValue(po._getPKColumnName(), po._getPKValue());
        return (T) super.executeQuery(po.getClass());
    }

    public <T extends IBaseDBVO> void delete(T po) throws Exception, ObjectNotFoundException, CannotSafeDelException
    {
        Class suprClz = po.getClass().getSuperclass();
        // Ancestor rows are deleted first, each level running its own @SafeDelete and @Delete
        // handling before its deleteData.
        if (suprClz != null && ClassTypeUtil.getAutoReplaceBean(suprClz.getName()) == null && suprClz.newInstance() instanceof IBaseDBVO)
        {
            IBaseDBVO superPO = (IBaseDBVO) suprClz.newInstance();
            BeanHelper.copyProperties(superPO, po);
            this.delete(superPO);
        }
        // For each @SafeDelete field holding a value, every TableRef names a record class and a
        // field; any row there whose field equals the value stops the delete with
        // CannotSafeDelException before po's own cascade or delete runs.
        List<Field> poClassFields = ClassUtil.getFieldByAnnotation(po.getClass(), false, SafeDelete.class);
        if (!poClassFields.isEmpty())
        {
            Object pkValue;
            for (Field poClassField : poClassFields)
            {
                pkValue = poClassField.get(po);
                if (pkValue != null)
                {
                    TableRef[] refs = poClassField.getAnnotation(SafeDelete.class).refTables();
                    for (TableRef ref : refs)
                    {
                        long size = super.countByField(ref.poClass(), new String[] { ref.refField() }, new Object[] { pkValue });
                        if (size > 0)
                        {
                            throw new CannotSafeDelException(String.valueOf(po._getTableName()) + "关联到的表" + ref.poClass().newInstance()._getTableName()
                                    + "中仍有数据！");
                        }
                    }
                }
            }
        }
        // @Delete fields cascade instead: matching rows in each referenced class are removed by
        // deleteByField, after all @SafeDelete checks pass and before po's own row goes.
        poClassFields = ClassUtil.getFieldByAnnotation(po.getClass(), false, Delete.class);
        if (!poClassFields.isEmpty())
        {
            Object pkValue;
            for (Field poClassField : poClassFields)
            {
                pkValue = poClassField.get(po);
                if (pkValue != null)
                {
                    TableRef[] refs = poClassField.getAnnotation(Delete.class).refTables();
                    for (TableRef ref : refs)
                    {
                        super.deleteByField(ref.poClass().newInstance(), ref.refField(), pkValue);
                    }
                }
            }
        }
        super.deleteData(po);
    }

    public <T extends IBaseDBVO> void deleteByPk(Class<T> clz, String pk) throws Exception, ObjectNotFoundException, CannotSafeDelException
    {
        // The record is loaded first so delete sees its stored field values, which the @SafeDelete
        // and @Delete handling read; a null result means no row has that key.
        T po = this.searchByPk(clz, pk);
        if (po == null)
        {
            throw new ObjectNotFoundException("ID为" + pk + "的对象不存在于" + clz.getName() + "所对应的表中");
        }
        this.delete(po);
    }

    @Override
    public String getSqlByID(String id, Object condtions) throws BaseException
    {
        return this.getSqlMap().getSqlById(id,condtions);
    }

      @Override
    public String getSqlByID(String id) throws BaseException
    {
        // A missing template gives null; a found one is trimmed, unlike the two-argument form,
        // which returns the SqlMap result as it is.
        String sqlById= this.getSqlMap().getSqlById(id);
        if(sqlById!=null){
            return sqlById.trim();
        }else{
            return null;
        }
    }


    /**
     * 获取sql模板文件.
     * @return sqlMap
     * @throws BaseException 访问数据异常
     */
    private SqlMap getSqlMap() throws BaseException
    {
        try
        {
            // The lookup is keyed by the concrete DAO subclass rather than BaseDAOImpl and runs on
            // every getSqlByID call.
            return SqlManager.getSqlMapByClass(this.getClass());
        }
        catch (Exception ex)
        {
            logger.error(ex.getMessage(), ex);
            // Any lookup failure is logged and becomes a BaseException with code "100002003" from
            // ERR_DAC_NOTEMPLATE, naming the DAO class.
            throw new BaseException(ErrorCode.ERR_DAC_NOTEMPLATE, this.getClass().getName() + "没有sql模板");
        }
    }
 

}
