package cn.com.do1.common.dac;

import cn.com.do1.common.framebase.spring.SecretPropertyPlaceholderConfigurer;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @功能说明: 数据库连接提供者，连接采用：先使用应用服务器提供的连接池，当失败后，从配置
 *            文件获取连接池配置参数，之后初始化连接池并从连接池中取得连接
 */
public class ConnectionProvider {

	private static final Logger log = LoggerFactory
			.getLogger(ConnectionProvider.class);

	private static final String PFILE = "application.properties";

	private static ConnectionProvider provider = null;

	private static Properties prop = new Properties();

	private static String driver, url, user, pass;

	// 连接池
	private static DataSource ds = null;

	private ConnectionProvider() {
		configure();
	}

	/**
	 * 获取静态实例
	 */
	public static synchronized ConnectionProvider getInstance() {
		if (provider == null) {
			provider = new ConnectionProvider();
		}
		return provider;
	}

	/**
	 * 读取配置参数
	 */
	private void configure() {
		try {
			// If the resource is absent the stream is null, load throws, and only the error is
			// logged; the checks below then find the keys missing.
			try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(PFILE)) {
				prop.load(in);
			}

		} catch (Exception ex) {
			log.error("读取数据库连接配置参数失败： " + ex.getMessage(), ex);
		}

		SecretPropertyPlaceholderConfigurer props = new SecretPropertyPlaceholderConfigurer();

		// On a missing driver or URL the fields stay null, so the final DriverManager fallback in
		// getConnection also fails and returns null.
		if (props.getProperty(prop, "jdbc.driverClassName") == null) {
			log.error("database driver is missing");
			return;
		} else if (props.getProperty(prop, "jdbc.url") == null) {
			log.error("database URL is missing");
			return;
		} else {
			url = props.getProperty(prop, "jdbc.url");
			driver = props.getProperty(prop, "jdbc.driverClassName");
			user = props.getProperty(prop, "jdbc.username");
			pass = props.getProperty(prop, "jdbc.password");
			log.info("url={}",url);
			log.info("driver={}",driver);
			log.info("user={}",user);
		}

	}

	/**
	 * 获取数据连接
	 */
	public synchronized Connection getConnection() {

		// The pool is chosen while ds is null: a container DataSource first, then a DBCP pool
		// built from the properties. Once a call has left ds set it is never replaced, even if
		// later calls fail.
		if (ds == null) {
			// 第一次调用初始化连接池
			try {
				log.info("使用应用服务器提供的连接池:尝试从WEB容器中上下文获取连接...");
				InitialContext ctx = new InitialContext();
				ds = (DataSource) ctx.lookup("java:/comp/env/ZSDY");
				// ds is assigned before getConnection. If this fails, the config pool below is tried
				// and replaces it; only when that pool cannot be built does the container one stay.
				return ds.getConnection();
			} catch (NamingException ex) {
				log.info("无法使用应用服务器提供的连接池，从WEB容器中上下文获取连接失败:{}", ex.getMessage());
			} catch (SQLException ex) {
				log.info("无法使用应用服务器提供的连接池，从WEB容器中上下文获取连接失败:{}", ex.getMessage());
			}
			try {
				log.info("使用应用服务器提供的连接池:从配置文件获取连接来初始化数据库连接池...");
				// Needs database.minconn and database.maxconn; Integer.parseInt throws on a
				// missing value, which lands in the catch below and leaves ds as it was.
				ds = setupDataSource();
				return ds.getConnection();
			} catch (Exception ex) {
				log.info("使用应用服务器提供的连接池:从配置文件获取连接来初始化数据库连接池失败:" + ex.getMessage());
			}
		} else {
			// 在连接池中获取连接
			try {

				return ds.getConnection();
			} catch (SQLException ex) {
				log.info("申请连接池中的连接失败:" + ex.getMessage());
			}
		}
		// 如果从以上几种方式均无法获取连接，就直接从数据库获取连接
		log.info("---------------use base db connection----------------");
		try {
			log.info("普通数据库连接将被使用...");
			Class.forName(driver).newInstance();
			return DriverManager.getConnection(url, user, pass);
		} catch (Exception ex) {
			log.info("获取数据库连接失败： " + ex.getMessage());
			// Callers receive null, not an exception, when every route fails.
			return null;
		}
	}

	/**
	 * 创建连接池
	 */
	private static DataSource setupDataSource() {
		BasicDataSource ds = new BasicDataSource();

		SecretPropertyPlaceholderConfigurer props = new SecretPropertyPlaceholderConfigurer();

		ds.setDriverClassName(props.getProperty(prop, "jdbc.driverClassName"));
		ds.setUsername(props.getProperty(prop, "jdbc.username"));
		ds.setPassword(props.getProperty(prop, "jdbc.password"));
		ds.setUrl(props.getProperty(prop, "jdbc.url"));

		ds.setInitialSize(Integer
				.parseInt(props.getProperty(prop, "database.minconn")));
		ds.setMaxActive(Integer
				.parseInt(props.getProperty(prop, "database.maxconn")));

		ds.setPoolPreparedStatements(Boolean.parseBoolean(props.getProperty(
				prop, "database.poolPreparedStatements")));
		ds.setTestWhileIdle(true);
		ds.setTimeBetweenEvictionRunsMillis(600000);

		// Overrides the configured poolPreparedStatements value read above, so the pool always
		// caches statements.
		ds.setPoolPreparedStatements(true);
		ds.setMaxOpenPreparedStatements(50);

		try (Connection conn = ds.getConnection()) {
			// The connection that detects the product goes back to the pool. On failure no
			// validation query is set.
			DBType type = DBType.getType(conn);
			switch (type) {
			case ORACLE:
				ds.setValidationQuery("select 1 from dual");
				break;
			case MYSQL:
			case SQLSERVER:
			default:
				ds.setValidationQuery("select 1");
				break;
			}
		} catch (SQLException e) {
			log.error(e.getMessage(), e);

		}
		return ds;
	}

	public String getDriver() {
		return driver;
	}

	public String getUrl() {
		return url;
	}

	public String getUser() {
		return user;
	}

	public String getPass() {
		return pass;
	}

	public static void main(String[] args) throws SQLException {
		getInstance();
		setupDataSource();
		QuickDAC qdac = new QuickDAC();
		qdac.executeSql("select 1");
		System.out.println("a");

	}
}
