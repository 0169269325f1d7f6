package cn.com.do1.common.framebase.dqdp;

/** A DAO of the calling application: its SQL templates are I3DAO.xml beside it and sqlcustom/. */
public class I3DAO extends BaseDAOImpl {
}
