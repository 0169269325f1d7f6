package cn.com.do1.common.framebase.dqdp;

/** A DAO of the calling application: its SQL templates are TestDAO.xml beside it and sqlcustom/. */
public class TestDAO extends BaseDAOImpl {
}
