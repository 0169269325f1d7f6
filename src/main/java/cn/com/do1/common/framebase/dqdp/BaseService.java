/*
 * Implements the common service operations by delegating each one to the IBaseDAO given through
 * setDAO. Inserts can first receive a generated key, batch deletes run one key at a time through
 * deleteByPk, and updates, single deletes and key lookups pass straight through. setDAO has to be
 * called before any other method, because the DAO field starts out null.
 */
package cn.com.do1.common.framebase.dqdp;

import cn.com.do1.common.exception.CannotSafeDelException;
import cn.com.do1.common.exception.DataConfictException;
import cn.com.do1.common.exception.ObjectNotFoundException;
import cn.com.do1.common.framebase.spring.common.service.ICommonService;

import java.sql.SQLException;
import java.util.UUID;

public class BaseService  implements ICommonService
{
	
	/**
	 * Set only through setDAO and used by every operation of this service.
	 */
	private IBaseDAO baseDAO;
	
    /*
     * (non-Javadoc)
     * 
     * @see cn.com.do1.common.framebase.dqdp.IBaseService#setDAO(cn.com.do1.common.framebase.dqdp.IBaseDAO)
     */
	@Override
	public void setDAO(IBaseDAO baseDAO)
	{
		this.baseDAO = baseDAO;
	}
    
    /*
     * (non-Javadoc)
     * 
     * @see cn.com.do1.common.framebase.dqdp.IBaseService#insertPO(cn.com.do1.common.framebase.dqdp.IBaseDBVO, boolean)
     */
	@Override
    public <T extends IBaseDBVO> T insertPO(T po, boolean newKey) throws Exception, DataConfictException
    {
        if (newKey)
        {
        	// The key becomes a random UUID in its 36-character text form, replacing any key po
        	// already held; with newKey false the existing key is kept.
        	po._setPKValue(UUID.randomUUID().toString());
        }
        return baseDAO.insert(po);
    }

    
    /*
     * (non-Javadoc)
     * 
     * @see cn.com.do1.common.framebase.dqdp.IBaseService#updatePO(cn.com.do1.common.framebase.dqdp.IBaseDBVO, boolean)
     */
	@Override
    public <T extends IBaseDBVO> void updatePO(T po, boolean updateAll) throws SQLException
    {
    	// The DAO's return value is dropped, so callers keep working with their own po.
    	baseDAO.update(po, updateAll);
    }

    /*
     * (non-Javadoc)
     * 
     * @see cn.com.do1.common.framebase.dqdp.IBaseService#batchDel(java.lang.Class, java.lang.String[])
     */
	@Override
    public <T extends IBaseDBVO> void batchDel(Class<T> clz, String[] ids) throws Exception, ObjectNotFoundException, CannotSafeDelException
    {
        // Ids are deleted in array order, each loaded and checked by deleteByPk; the first failure
        // ends the loop, and this method does not undo the deletes before it. An empty array
        // deletes nothing.
        for (String id : ids)
        {
        	baseDAO.deleteByPk(clz, id);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see cn.com.do1.common.framebase.dqdp.IBaseService#delPO(cn.com.do1.common.framebase.dqdp.IBaseDBVO)
     */
	@Override
    public <T extends IBaseDBVO> void delPO(T po) throws Exception, ObjectNotFoundException, CannotSafeDelException
    {
    	baseDAO.delete(po);
    }

    /*
     * (non-Javadoc)
     * 
     * @see cn.com.do1.common.framebase.dqdp.IBaseService#searchByPk(java.lang.Class, java.lang.String)
     */
	@Override
    public <T extends IBaseDBVO> T searchByPk(Class<T> clz, String id) throws Exception
    {
        return baseDAO.searchByPk(clz, id);
    }
}
