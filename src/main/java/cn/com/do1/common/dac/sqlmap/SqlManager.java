/*
 * Loads and caches the named SQL templates that a DAO class declares in XML resources.
 * getSqlMapByClass first looks in a static ConcurrentHashMap keyed by class name. On a miss,
 * parseClsSql finds the XML files through getCfgFile, turns each sql element into a section chain
 * with parseXmlSql, and stores the resulting SqlMap. A class with no base XML file gets null and
 * nothing is cached, so later calls search again.
 */
package cn.com.do1.common.dac.sqlmap;

import cn.com.do1.common.exception.BaseException;
import cn.com.do1.common.util.xml.JDomXMLUtil;

import com.opensymphony.xwork2.util.ClassLoaderUtil;

import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jdom.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * Title: SQL管理类
 * </p>
 * <p>
 * Description: 为dao层管理SQL信息的类
 * </p>
 */
public class SqlManager {
    /** Logger for this class */
    private static final Logger        logger = LoggerFactory.getLogger(SqlManager.class);
    /** Map容器，用于存放类别SqlMap的对应关系 */
    private static Map<String, SqlMap> sqlMap = new ConcurrentHashMap<String, SqlMap>(100);

    /**
     * Checks the cache once without locking and again inside the synchronized block. A map stored
     * while this thread waited is then returned instead of being parsed a second time.
     */
    public static SqlMap getSqlMapByClass(Class cls) throws BaseException, Exception {
        String clsName = cls.getName();
        logger.debug(String.format("获取%s的DAO配置缓存信息，现有情况是%s", clsName, sqlMap.containsKey(clsName)));

        if (sqlMap.containsKey(clsName)) {
            return sqlMap.get(clsName);
        } else {
            synchronized (cls.getName()) {
                if (sqlMap.containsKey(clsName)) {
                    return sqlMap.get(clsName);
                } else {
                    return parseClsSql(cls);
                }
            }
        }
    }

    /**
     * 解析某个类的SQL信息
     * 
     * @param cls
     *            Class
     * @return SqlMap
     * @throws BaseException
     * @throws Exception
     */
    private static SqlMap parseClsSql(Class cls) throws BaseException, Exception {
        if (!(cls.getSuperclass() instanceof Object)) {
            parseClsSql(cls);
        }

        // 定义的变量
        JDomXMLUtil xmlUtil;
        String clsName = cls.getName();
        // 从指定的XML文件读取SQL信息
        SqlMap tempSqlMap = new SqlMap();
        // 首先读入与类同路径同名的XML文件
        URL cfgURL = getCfgFile(cls, false);
        if (cfgURL != null) {
            xmlUtil = new JDomXMLUtil(cfgURL);
            // 得到sql元素列表
            parseXmlSql(xmlUtil, tempSqlMap);
            // 然后读入sqlcustom下的自定义文件，这里会覆盖同ID的SQL
            cfgURL = getCfgFile(cls, true);
            if (cfgURL != null) {
                xmlUtil = new JDomXMLUtil(cfgURL);
                parseXmlSql(xmlUtil, tempSqlMap);
            }
            // The map is cached only after both files have been read, so a cache hit never returns
            // a partly filled map.
            sqlMap.put(clsName, tempSqlMap);
            return tempSqlMap;
        } else {
            logger.info(String.format("找不到%s的DAO配置SQL信息", clsName));
            return null;
        }
    }

    /**
     * 解析XML中的SQL信息
     * 
     * @param xmlUtil
     *            JDomXMLUtil
     * @param tempSqlMap
     *            SqlMap
     * @throws BaseException
     * @throws Exception
     */
    private static void parseXmlSql(JDomXMLUtil xmlUtil, SqlMap tempSqlMap) throws BaseException,
            Exception {
        Element[] sqlEles = xmlUtil.getElements("sql");
        int len = sqlEles.length;
        for (int i = 0; i < len; i++) {
            Element sqlEle = sqlEles[i];
            // Each statement gets a fresh SqlParser because the parser keeps its section stack and
            // current section between lines; one shared parser would chain every statement into a
            // single list. getValue gives the element's text content.
            tempSqlMap.addSql(sqlEle.getAttributeValue("id"), new SqlParser().parseSQL(sqlEle
                    .getValue()));
        }
    }

    /**
     * 找到其需要解析的文件URL
     * 
     * @param cls
     *            Class
     * @param useCustom
     *            boolean
     * @return URL
     */
    private static URL getCfgFile(Class cls, boolean useCustom) {
        String clsName = cls.getName();
        logger.info(String.format("开始查找%s的DAO配置SQL信息", clsName));
        if (useCustom) {
            return ClassLoaderUtil.getResource(new StringBuilder("sqlcustom/").append(
                    clsName.replaceAll("\\.", "/")).append(".xml").toString(), cls);
        } else {
            return ClassLoaderUtil.getResource(new StringBuilder(clsName.replaceAll("\\.", "/"))
                    .append(".xml").toString(), cls);
        }

    }
}
