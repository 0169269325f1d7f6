/*
 * Adds and modifies dictionary items by writing each item to the database, then into the operation
 * XML held by DictUtil.dictXML, then into the in-memory caches. If any step fails, both operations
 * mark the container transaction rollback-only when a context is present and rethrow the cause as
 * CreatDictItemFailException. addItem also tries to remove the item's element from the XML before
 * rethrowing.
 */
package cn.com.do1.common.dictionary.ejb;

import cn.com.do1.common.dictionary.DictUtil;
import cn.com.do1.common.dictionary.exception.CreatDictItemFailException;
import cn.com.do1.common.dictionary.exception.NoFoundDictException;
import cn.com.do1.common.dictionary.vo.ExItemObj;
import cn.com.do1.common.exception.BaseException;

import javax.ejb.CreateException;
import javax.ejb.SessionContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DictSessionBean implements DictSession{
	
	 /**
	  * Stays null when the bean is built with new, as DictAdd does, so the rollback calls below
	  * are guarded by null checks.
	  */
	 SessionContext          sessionContext;
	 private static final Logger log =LoggerFactory.getLogger(DictSessionBean.class); 

	public void ejbCreate()
    		throws CreateException{
      
    }

	 public void ejbRemove(){
    
    }

	 public void ejbActivate(){
    
    }

	 public void ejbPassivate(){ 
    
    }

	
	public void setSessionContext(javax.ejb.SessionContext sessionContext) {
		this.sessionContext = sessionContext;
		
	}
	
	public void addItem(ExItemObj obj) throws BaseException{
        try {
        	// store_add runs first because it fills in a generated id when none is set, and
        	// save2OpXML then writes that id as the uuid attribute.
        	obj.store_add();
            obj.save2OpXML(DictUtil.dictXML);
            obj.synCache();
            obj.synCachTree();
        } catch (Exception e) {
            log.error(e.getMessage());
            try {
 				obj.removeFromXML(DictUtil.dictXML);
 			} catch (NoFoundDictException e1) {
 				log.error(e1.getMessage(),e1);
 			} catch (Exception e1) {
 				log.error(e1.getMessage(), e1);
 			}
            if(sessionContext !=null){
            	sessionContext.setRollbackOnly();
            }

            throw new CreatDictItemFailException("错误，未知原因导致创建新的字典项失败",e);
        }
    }
	
    public void modifyItem(ExItemObj obj) throws BaseException{
        try {

			obj.update();
			obj.save2OpXML(DictUtil.dictXML);
			obj.synCache();
			
		} catch (Exception e) {
            if(sessionContext !=null){
            	sessionContext.setRollbackOnly();
            }
            throw new CreatDictItemFailException("错误，未知原因导致更新字典项失败", e);
        }
    }


}
