package cn.com.do1.example;

import cn.com.do1.common.framebase.dqdp.BaseDAOImpl;

/** The application's DAO: its SQL templates are in PersonDAO.xml beside it on the classpath. */
public class PersonDAO extends BaseDAOImpl {
}
