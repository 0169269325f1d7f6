/*
 * Per-PO service operations, with setDAO taking the IBaseDAO the service works through. insertPO
 * returns the PO and takes a newKey flag, and updatePO takes updateAll. Deletes declare
 * ObjectNotFoundException and CannotSafeDelException for a missing or still-referenced row.
 */
package cn.com.do1.common.framebase.dqdp;

import cn.com.do1.common.exception.CannotSafeDelException;
import cn.com.do1.common.exception.DataConfictException;
import cn.com.do1.common.exception.ObjectNotFoundException;

import java.sql.SQLException;

/**
 * 基础服务: 对 PO 的增删改查.
 */
public interface IBaseService
{
	void setDAO(IBaseDAO baseDAO);

	<T extends IBaseDBVO> T insertPO(T po, boolean newKey) throws Exception, DataConfictException;

	<T extends IBaseDBVO> void updatePO(T po, boolean updateAll) throws SQLException;

	<T extends IBaseDBVO> void batchDel(Class<T> clz, String[] ids) throws Exception, ObjectNotFoundException, CannotSafeDelException;

	<T extends IBaseDBVO> void delPO(T po) throws Exception, ObjectNotFoundException, CannotSafeDelException;

	<T extends IBaseDBVO> T searchByPk(Class<T> clz, String id) throws Exception;
}
