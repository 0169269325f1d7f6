/*
 * Generates SQL text by reflection over IBaseDBVO entity objects: select lists and left-join
 * chains spanning an entity's class hierarchy, insert, update and delete statements with
 * ":fieldName" named parameters, count queries, and page wrappers for Oracle, MySQL and SQL
 * Server. The hierarchy walk treats the concrete class and each superclass whose fresh instance is
 * also an IBaseDBVO as one table. It stops at the first superclass that is null, is not an
 * IBaseDBVO, or has a non-null ClassTypeUtil.getAutoReplaceBean entry. getSearchTable,
 * getSearchRetField and getSearchPkSql share one aliasing scheme: t0 is the concrete class and
 * t(getClassLevel-1) is the topmost mapped ancestor. Superclasses are created with newInstance, so
 * each one on the chain needs an accessible no-argument constructor.
 */
package cn.com.do1.common.dac;

import cn.com.do1.common.annotation.po.Sequence;
import cn.com.do1.common.dictionary.vo.TbMethodDictPO;
import cn.com.do1.common.exception.IllegalParameterException;
import cn.com.do1.common.framebase.dqdp.IBaseDBVO;
import cn.com.do1.common.util.AssertUtil;
import cn.com.do1.common.util.JdkConvertor;
import cn.com.do1.common.util.reflation.BeanHelper;
import cn.com.do1.common.util.reflation.ClassTypeUtil;
import cn.com.do1.common.util.reflation.ClassUtil;

import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 用于动态构造SQL语句的帮助类
 */
public class SQLBuilder {

    private static final Logger log = LoggerFactory.getLogger(SQLBuilder.class);

    /**
     * 查询语句返回的字段列表
     *
     * @param _dbvo
     * @return
     * @throws Exception
     * @throws IllegalAccessException
     * @throws InstantiationException
     */
    @SuppressWarnings("rawtypes")
    public static String getSearchRetField(IBaseDBVO _dbvo) throws Exception,
            IllegalAccessException, InstantiationException {
        // The walk only happens when the direct superclass passes both checks; otherwise the
        // entity is a single table and the method returns " * ".
        StringBuilder sbFields = new StringBuilder();

        // clean $$
        Class suprClz = _dbvo.getClass().getSuperclass();
        if (suprClz != null
                && ClassTypeUtil.getAutoReplaceBean(suprClz.getName()) == null) {

            Object obj = suprClz.newInstance();
            if (obj instanceof IBaseDBVO) {
            } else {
                // 父类不是继承自IBaseDBVO
                sbFields.append(" * ");
                return sbFields.toString();
            }

            // Columns come unqualified by alias, and the field whose name equals the primary key
            // column is skipped here, so the key appears once, taken from the topmost ancestor's
            // alias.
            Field[] columns = ClassUtil.getField(_dbvo.getClass(), true);

            for (int i = 0; i < columns.length; i++) {
                if (!isSerialField(columns[i].getName())
                        && !_dbvo._getPKColumnName().equals(
                        columns[i].getName())) {
                    try {
                        sbFields.append(BeanHelper
                                .getOracleFieldName(columns[i]));
                    } catch (Exception e) {
                        // Only the message of the reflection failure survives; its cause and stack
                        // are dropped.
                        throw new SQLException(e.getMessage());
                    }

                    // The comma check uses the loop index, not what was written, so if the last
                    // field is the key the string already ends in a comma; the key is then
                    // appended without another one.
                    if (i != (columns.length - 1)) {
                        sbFields.append(",");
                    }
                }
            }

            // The key is qualified with t(level-1), the alias getSearchTable gives the topmost
            // ancestor. Example: C extends B extends A, all three IBaseDBVO, yields level 3, so
            // the key is written as t2.<key column>.
            sbFields.append(sbFields.toString().endsWith(",") ? "t" : ",t").append(getClassLevel(_dbvo) - 1).append(".")
                    .append(
                            BeanHelper.getOracleFieldName(_dbvo
                                    ._getPKColumnName()));
        } else {
            sbFields.append(" * ");
            return sbFields.toString();
        }
        return sbFields.toString();
    }

    /**
     * 取得表示继承的顺序号
     *
     * @param _dbvo
     * @return
     * @throws IllegalAccessException
     * @throws InstantiationException
     */
    @SuppressWarnings("rawtypes")
    private static int getClassLevel(IBaseDBVO _dbvo)
            throws IllegalAccessException, InstantiationException {
        // Returns the number of mapped classes in the chain, counting the concrete class itself.
        // For C extends B extends A, where A's superclass is not an IBaseDBVO: B gives size 1, A
        // gives 2, A's superclass ends the loop at 3. An entity with no mapped superclass returns
        // 1.
        Class clz = _dbvo.getClass();
        int size = 0;
        do {
            Class temp = clz.getSuperclass();
            if (temp != null
                    && ClassTypeUtil.getAutoReplaceBean(temp.getName()) == null) {
                if (temp.newInstance() instanceof IBaseDBVO) {
                    clz = temp;
                } else {
                    clz = null;
                }
            } else {
                clz = null;
            }
            size++;
        } while (clz != null);
        return size;
    }

    /**
     * 结联相关的表
     *
     * @param _dbvo
     * @return
     * @throws Exception
     */
    @SuppressWarnings("rawtypes")
    public static String getSearchTable(IBaseDBVO _dbvo) throws Exception {
        StringBuilder sbFields = new StringBuilder();
        Class clz = _dbvo.getClass();
        String lastPKName = "";
        // obj runs one step ahead of the class being added: each pass instantiates the next
        // superclass, so the instance added in the following pass is that fresh object rather than
        // _dbvo.
        Object obj = _dbvo;
        List<IBaseDBVO> tableList = new ArrayList<IBaseDBVO>();

        do {
            IBaseDBVO dbvoObj = (IBaseDBVO) obj;
            Class temp = clz.getSuperclass();
            if (temp != null
                    && ClassTypeUtil.getAutoReplaceBean(temp.getName()) == null) {
                obj = temp.newInstance();
                if (obj instanceof IBaseDBVO) {
                    clz = temp;
                } else {
                    clz = null;
                }
            } else {
                clz = null;
            }

            // The list ends up ordered from the concrete class (index 0, alias t0) up to the
            // topmost ancestor (last index).
            tableList.add(dbvoObj);
        } while (clz != null);

        // Tables are emitted from the topmost ancestor downward, and each child is left-joined on
        // its parent's key. For [C, B, A] the result is "A t2 left join B t1 on t2.<A key>=t1.<B
        // key> left join C t0 on t1.<B key>=t0.<C key>".
        for (int i = tableList.size() - 1; i > -1; i--) {
            if (i < (tableList.size() - 1)) {
                sbFields.append(" left join ");
            }

            sbFields.append(tableList.get(i)._getTableName()).append(" t")
                    .append(i);

            if (i < (tableList.size() - 1)) {
                sbFields
                        .append(" on t")
                        .append((i + 1))
                        .append(".")
                        .append(BeanHelper.getOracleFieldName(lastPKName))
                        .append("=t").append(i).append(".")
                        .append(
                                BeanHelper.getOracleFieldName(tableList.get(i)
                                        ._getPKColumnName()));
            }

            // Keeps this table's key so the next (child) table's join condition can refer to it
            // through alias t(i+1).
            lastPKName = tableList.get(i)._getPKColumnName();
        }
        return sbFields.toString();
    }

    /**
     * 主键查询SQL
     *
     * @param _dbvo
     * @return
     * @throws Exception
     */
    public static String getSearchPkSql(IBaseDBVO _dbvo) throws Exception {
        // Works for single-table entities as well: there getSearchRetField returns " * " and the
        // level is 1, giving "select * from T t0 where t0.<key column>=:<key>".
        return "select " + getSearchRetField(_dbvo) + " from "
                + getSearchTable(_dbvo) + " where t"
                + (getClassLevel(_dbvo) - 1)
                + "."
                + BeanHelper.getOracleFieldName(_dbvo._getPKColumnName())
                + "=:" + _dbvo._getPKColumnName();
    }

    /**
     * 是否是SerialVersionUID
     *
     * @param fieldName
     * @return
     */
    public static boolean isSerialField(String fieldName) {
        return "serialVersionUID".equalsIgnoreCase(fieldName);
    }

    /**
     * 构造SQL语句
     *
     * @param _dbvo
     * @return
     * @throws IllegalAccessException
     * @throws SQLException
     */
    public static String buildInsertSQL(IBaseDBVO _dbvo) throws SQLException,
            IllegalAccessException {
        // Defaults to omitting fields whose current value is null.
        return buildInsertSQL(_dbvo, true);
    }

    /**
     * 构造SQL语句
     *
     * @param _dbvo
     * @param ignorNull
     * @return
     * @throws IllegalAccessException
     * @throws SQLException
     */
    @SuppressWarnings("rawtypes")
    public static String buildInsertSQL(IBaseDBVO _dbvo, boolean ignorNull)
            throws SQLException, IllegalAccessException {
        StringBuilder sbFields = new StringBuilder();
        StringBuilder sbValues = new StringBuilder();
        Field[] columns = null;
        try {
            // clean $$
            if (ClassTypeUtil.getAutoReplaceBean(_dbvo.getClass()
                    .getSuperclass().getName()) == null) {
                // The column source depends on whether the superclass has a
                // ClassTypeUtil.getAutoReplaceBean entry. buildUpdateSQLByField picks its fields
                // with the same test.
                columns = ClassUtil.getFields(_dbvo.getClass());
            } else {
                columns = ClassUtil.getField(_dbvo.getClass(), true);
            }

        } catch (Exception e) {
            throw new SQLException(e.getMessage());
        }
        if (!AssertUtil.isEmpty(columns)) {
            for (int i = 0; i < columns.length; i++) {
                // A column is kept when it is not serialVersionUID, has no @Sequence annotation,
                // and, when ignorNull is set, holds a non-null value on this object. Field.get
                // throws IllegalAccessException if the field is not accessible.
                if (!isSerialField(columns[i].getName())
                    // 因为表的主键区分手动和非手动是以有无注解为判断标准的所以insertSQL中不应当有包含主键的位置
                    && !columns[i].isAnnotationPresent(Sequence.class)
                        && (!ignorNull || columns[i].get(_dbvo) != null)) {
                    try {
                        // Commas depend on what has already been written, so skipped fields never
                        // leave stray separators. Example: id(@Sequence), name="x", age=null with
                        // ignorNull gives one column and ":name" as the only value.
                        if (sbFields.length() > 0)
                            sbFields.append(",");
                        sbFields.append(BeanHelper
                                .getOracleFieldName(columns[i]));
                    } catch (Exception e) {
                        throw new SQLException(e.getMessage());
                    }
                    if (sbValues.length() > 0)
                        sbValues.append(",");
                    // Placeholders use the Java field name while the column list uses BeanHelper's
                    // column name. The caller must bind parameters by field name. If no field
                    // qualifies, both lists stay empty.
                    sbValues.append(":").append(columns[i].getName());
                }
            }
        }

        StringBuilder sb = new StringBuilder("insert into ");
        sb.append(_dbvo._getTableName()).append("(");
        // 构造sql
        sb.append(sbFields).append(") values(").append(sbValues).append(")");

        return sb.toString();
    }

    /**
     * 构造SQL语句
     *
     * @param dbvo
     * @param updateAll
     *            是否更新所有字段
     * @return
     * @throws SQLException
     */
    public static String buildUpdateSQL(IBaseDBVO dbvo, boolean updateAll)
            throws SQLException {
        // The primary key column is the only where condition; see buildUpdateSQLByField for which
        // columns are set.
        return buildUpdateSQLByField(dbvo,
                new String[] { dbvo._getPKColumnName() }, updateAll);
    }

    /**
     * 通过rownum分页
     *
     * @param sql
     * @param pager
     * @return
     */
    public static String getOraclePagerSQL(String sql, Pager pager) {
        // Oracle assigns rownum as rows are returned, so the inner level caps at startRow+pageSize
        // and the outer level filters on the aliased rownum. Example: startRow 20, pageSize 10
        // returns rows 21 through 30.
        StringBuilder pagingSelect = new StringBuilder(100);
        pagingSelect
                .append("select * from ( select row_.*, rownum rownum_userforpage from ( ");
        pagingSelect.append(sql);
        pagingSelect.append(" ) row_ where rownum <= ")
                .append(pager.getStartRow() + pager.getPageSize()).append(")")
                .append(" where rownum_userforpage > ").append(
                pager.getStartRow());

        return pagingSelect.toString();
    }

    /**
     * 使用mysql的独特语句对结果进行分页
     *
     * @param sql
     * @param pager
     * @return
     */
    public static String getMySQLPagerSQL(String sql, Pager pager) {
        StringBuilder pagingSelect = new StringBuilder(300);
        // 原来的sql
        pagingSelect.append(sql);
        // MySQL's "limit offset,count" form: startRow 20, pageSize 10 gives "limit 20,10", rows 21
        // through 30.
        pagingSelect.append(" limit ").append(pager.getStartRow()).append(",")
                .append(pager.getPageSize());
        return pagingSelect.toString();
    }

    /**
     * Matches "select" plus its following whitespace at the start of the text, after optional
     * leading whitespace; the result feeds replaceFirst in getSqlServerPagerSQL.
     */
    private static Pattern leadingSelectPattern = Pattern.compile(
            "^\\s*[sS][eE][lL][eE][cC][tT]\\s+", Pattern.CASE_INSENSITIVE);

    /**
     * 使用sql server的独特语句对结果进行分页
     *
     * @param sql
     * @param pager
     * @return
     */
    public static String getSqlServerPagerSQL(String sql, Pager pager) {
        StringBuilder pagingSelect = new StringBuilder(300);

        // Caps the inner query at startRow+pageSize rows with "top". If the text does not begin
        // with select, replaceFirst leaves it unchanged and no cap is applied.
        sql = leadingSelectPattern.matcher(sql).replaceFirst(
                new StringBuilder("select top ").append(
                        (pager.getStartRow() + pager.getPageSize())).append(
                        " ").toString());

        //~ 使用 row_number() over(order by yyy) tempRowNumber 实现分页语句 select * from (
        // select row_number()over(order by __tc__)tempRowNumber, * from ( select __tc__=0,
        //*from (select top {pagerQry.getStartRow()+ getPageSize()} *
        //FROM yyy )t )tt )ttt where tempRowNumber > {pagerQry.getStartRow()}
        // and tempRowNumber <= {pagerQry.getStartRow()+ getPageSize()};

        pagingSelect
                .append(" select * from ( select row_number()over(order by __tc__)tempRowNumber,* from (select     __tc__=0, *  from ( ");
        // 原来的sql
        pagingSelect.append(sql);
        // row_number() requires an order by, so a constant column __tc__=0 is added to order on.
        // Rows numbered in (startRow, startRow+pageSize] are kept; startRow 20, pageSize 10 keeps
        // numbers 21 through 30.
        pagingSelect.append(" ) t )tt )ttt where tempRowNumber > ").append(
                pager.getStartRow()).append(" and tempRowNumber <= ").append(
                (pager.getStartRow() + pager.getPageSize()));
        return pagingSelect.toString();
    }

    /**
     * 根据条件查询
     *
     * @param dbvo
     * @return
     */
    public static <T extends IBaseDBVO> String buildQuerySql(T dbvo) {
        return null;
    }

    /**
     * Group 1 starts right after the first "select" and, being greedy, runs to the last "from" on
     * that line. Without DOTALL, "." does not cross line breaks, so the keyword and a from must
     * sit on one line for any match.
     */
    private static Pattern condPattern = Pattern.compile(
            "select\\b*(.+)\\b*from", Pattern.CASE_INSENSITIVE);
    private static Pattern fromPattern = Pattern.compile("\\bfrom\\b", Pattern.CASE_INSENSITIVE);

    /**
     * 构造CountSQL语句
     *
     * @return
     * @throws IllegalParameterException
     */
    public static String buildCoundSQL(String dataSQL)
            throws IllegalParameterException {
        // The select list ends at the first "from" outside parentheses, so a sub-select's own
        // "from", in the select list or after the main one, is kept; only that list is replaced.
        Matcher mat = condPattern.matcher(dataSQL);
        if (mat.find()) {
            Matcher from = fromPattern.matcher(dataSQL);
            // Example: "select a,(select max(b) from y) c from x". The first from leaves
            // "a,(select max(b) " with two "(" and one ")", so it is passed over. The second from
            // balances, giving "select count(1) ct from x".
            for (boolean found = from.find(mat.start(1)); found; found = from.find()) {
                String list = dataSQL.substring(mat.start(1), from.start());
                if (StringUtils.countMatches(list, '(') == StringUtils.countMatches(list, ')')) {
                    return dataSQL.substring(0, mat.start(1)) + " count(1) ct " + dataSQL.substring(from.start());
                }
            }
            // Reached only when no whole-word from gives balanced parentheses. String.replace then
            // substitutes every occurrence of the matched text, not just the first.
            return dataSQL.replace(mat.group(1), " count(1) ct ");
        } else {
            throw new IllegalParameterException("erro_sql_001",
                    "错误，传入的参数不是正确的SQL语句");
        }

    }

    public static void main(String[] args) throws IllegalParameterException,
            SQLException, IllegalAccessException {
        // Prints an insert statement for a dictionary entity with one field set, and a SQL Server
        // paging wrapper for a simple select.
        TbMethodDictPO po = new TbMethodDictPO();
        po.setDictId("aaaa");
        System.out.println(SQLBuilder.buildInsertSQL(po));
        System.out.println(SQLBuilder.getSqlServerPagerSQL(
                "select * from abc", new Pager(12)));
    }

    public static String getSearchSql(IBaseDBVO _dbvo, String[] fieldList,
            Object[] value) throws Exception {
        StringBuilder sb = new StringBuilder();
        // Uses the same join chain and return list as getSearchPkSql, with "where 1=1" so every
        // condition can begin with " AND ".
        sb.append("select ").append(getSearchRetField(_dbvo)).append(" from ")
                .append(getSearchTable(_dbvo)).append(" where 1=1 ");
        for (int i = 0; i < fieldList.length; i++) {
            // A value is used only to decide whether its field joins the filter; it is not written
            // into the text and must be bound by field name later. value must be at least as long
            // as fieldList, and conditions carry no table alias.
            if (!AssertUtil.isEmpty(value[i])) {
                sb.append(" AND ");
                sb.append(BeanHelper.getOracleFieldName(fieldList[i])).append(
                        "=:").append(fieldList[i]);

            }
        }

        return sb.toString();
    }

    /**
     * 用于计算总行数的SQL
     *
     * @param _dbvo
     * @param fieldList
     * @param value
     *
     * @return
     * @throws Exception
     */
    public static String getCountSql(IBaseDBVO _dbvo, String[] fieldList,
            Object[] value) throws Exception {
        StringBuilder sb = new StringBuilder();
        // Builds the same from clause and conditions as getSearchSql, so the count matches the
        // rows that query would return.
        sb.append("select count(1) from ").append(getSearchTable(_dbvo)).append(
                " where 1=1 ");

        for (int i = 0; i < fieldList.length; i++) {
            if (!AssertUtil.isEmpty(value[i])) {
                sb.append(" AND ");
                sb.append(BeanHelper.getOracleFieldName(fieldList[i])).append(
                        "=:").append(fieldList[i]);

            }
        }

        return sb.toString();
    }

    /**
     * 构造SQL语句
     *
     * @param _dbvo
     * @return
     * @throws SQLException
     */
    public static String buildDeleteSQL(IBaseDBVO _dbvo) throws SQLException {
        try {
            // Exceptions from the key column name conversion are turned into SQLException by
            // JdkConvertor.
            return "delete from "
                    + _dbvo._getTableName()
                    + " where "
                    + BeanHelper.getOracleFieldName(_dbvo._getPKColumnName())
                    + "=:" + _dbvo._getPKColumnName();
        } catch (Exception e) {
            throw JdkConvertor.cvt2SQLException(e);
        }

    }

    public static String buildDeleteSQL(IBaseDBVO _dbvo, String fieldName)
            throws SQLException {
        try {
            // Every row whose fieldName column equals the bound parameter is deleted; the value is
            // bound under the name fieldName.
            return "delete from " + _dbvo._getTableName() + " where "
                    + BeanHelper.getOracleFieldName(fieldName) + "=:"
                    + fieldName;
        } catch (Exception e) {
            throw JdkConvertor.cvt2SQLException(e);
        }

    }

    /**
     * 根据字段条件更新
     *
     * @param dbvo
     * @param updateAll
     * @return
     * @throws SQLException
     */
    public static String buildUpdateSQLByField(IBaseDBVO dbvo,
            String[] whereFields, boolean updateAll) throws SQLException {
        StringBuilder sb = new StringBuilder("update ");
        sb.append(dbvo._getTableName()).append(" set ");
        Field[] fields = null;
        try {
            // clean $$
            if (ClassTypeUtil.getAutoReplaceBean(dbvo.getClass()
                    .getSuperclass().getName()) == null) {
                fields = ClassUtil.getFields(dbvo.getClass());
            } else {
                fields = ClassUtil.getField(dbvo.getClass(), true);
            }

            // Returns null rather than SQL when the entity exposes no fields.
            if (fields == null || fields.length == 0) {
                return null;
            }

            boolean multSet = false;
            for (int i = 0; i < fields.length; i++) {
                // Unlike buildInsertSQL, @Sequence fields are not excluded here, so the key and
                // the where fields can also appear in the set list. A null value is written only
                // when updateAll is true. If nothing qualifies, the set list is left empty.
                if (!isSerialField(fields[i].getName())) {
                    Object value = fields[i].get(dbvo);
                    if ((value != null) || updateAll) {
                        if (multSet) {
                            sb.append(",");
                        }
                        sb.append(BeanHelper.getOracleFieldName(fields[i]))
                                .append("=:").append(fields[i].getName());
                        multSet = true;
                    }
                }
            }

            sb.append(" where ");
            // Every name in whereFields becomes an equality condition joined by "and"; an empty array
            // leaves a trailing " where " with no condition.
            for (int i = 0; i < whereFields.length; i++) {
                String whereField = whereFields[i];
                if (i > 0) {
                    sb.append(" and ");
                }
                sb.append(BeanHelper.getOracleFieldName(whereField));
                sb.append("=:").append(whereField);
            }
        } catch (Exception e) {
            // Reflection and name conversion failures alike surface as SQLException carrying only
            // the original message.
            throw new SQLException(e.getMessage());
        }

        return sb.toString();
    }


}
