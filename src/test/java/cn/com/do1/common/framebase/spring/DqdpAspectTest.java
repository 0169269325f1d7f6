/*
 * Runs EchoDAOImpl behind DqdpAspect in a Spring context with AspectJ auto-proxying, and checks
 * that Security encode expressions are applied before the DAO method runs. A parameter annotated
 * on the interface is rewritten. A Security field of a PO argument is rewritten in place, so the
 * stored value is the encoded one.
 */
package cn.com.do1.common.framebase.spring;

import static org.junit.Assert.*;

import cn.com.do1.common.annotation.po.Security;
import cn.com.do1.common.dac.TestRow;
import cn.com.do1.common.framebase.dqdp.BaseDAOImpl;
import cn.com.do1.common.framebase.dqdp.ParentPO;
import cn.com.do1.common.framebase.dqdp.ChildPO;
import cn.com.do1.common.framebase.dqdp.IBaseDAO;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.EnableAspectJAutoProxy;
import org.springframework.jdbc.datasource.SingleConnectionDataSource;

public class DqdpAspectTest {
	public interface EchoDAO extends IBaseDAO {
		/**
		 * The expression is evaluated with #this bound to the argument, so abc reaches echo as
		 * #abc.
		 */
		String echo(@Security(encode = "'#' + #this") String value);
	}

	public static class EchoDAOImpl extends BaseDAOImpl implements EchoDAO {
		public String echo(String value) {
			return value;
		}
	}

	@EnableAspectJAutoProxy
	static class Config {
		@Bean(destroyMethod = "destroy")
		SingleConnectionDataSource dataSource() {
			return TestRow.dataSource();
		}

		@Bean
		EchoDAO testDAO(DataSource dataSource) {
			EchoDAOImpl dao = new EchoDAOImpl();
			dao.setDataSource(dataSource);
			return dao;
		}

		@Bean
		DqdpAspect dqdpAspect() {
			return new DqdpAspect();
		}
	}

	@Test
	public void securityParametersAndFieldsAreEncodedBeforeTheCall() throws Throwable {
		try (AnnotationConfigApplicationContext ctx = new AnnotationConfigApplicationContext(Config.class)) {
			EchoDAO dao = ctx.getBean("testDAO", EchoDAO.class);
			assertEquals("#abc", dao.echo("abc"));
			ParentPO.create(dao);
			ChildPO ext = new ChildPO("a", "ann", "secret");
			dao.insert(ext);
			// The PO passed in is itself changed, not only the value written to the table.
			assertEquals("SECRET", ext.memo);
			assertEquals("SECRET", dao.searchByPk(ChildPO.class, "a").memo);
		}
	}
}
