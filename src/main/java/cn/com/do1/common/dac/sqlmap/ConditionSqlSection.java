/*
 * Chooses between two SQL fragments at render time. The SpEL text in ifSpEL is evaluated against
 * the caller's condition object. parseSQL then returns the if fragment when the result is true,
 * and otherwise the else fragment or an empty string.
 */
package cn.com.do1.common.dac.sqlmap;

import org.springframework.expression.ExpressionParser;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.StandardEvaluationContext;

public class ConditionSqlSection extends SqlSection {
    /** if语法内的内容 */
    private SqlSection ifSql;
    /** 判断语法内的判断条件 */
    private String     ifSpEL;
    /** else语法的内容 */
    private SqlSection elseSql;

    public ConditionSqlSection(SqlSection ifSql, SqlSection elseSql) {
        super();
        this.ifSql = ifSql;
        this.elseSql = elseSql;
    }

    /**
     * Parses ifSpEL anew on every call, so it must be set before rendering. The condition object
     * becomes the expression root, so the expression can name its properties directly.
     */
    private boolean isIf(Object condtion) {
        ExpressionParser parser = new SpelExpressionParser();
        StandardEvaluationContext spelContext = this.getConditionContext(condtion);

        // A condition that evaluates to null counts as false.
        return Boolean.TRUE.equals(parser.parseExpression(this.ifSpEL).getValue(spelContext, Boolean.class));
    }

    /**
     * 根据属性condition的值进行判断，返回不同的内容。
     * 
     * @param condtion
     *            Object 动态条件
     * @return String 判断后得到的SQL内容，没有else部分且条件不成立时为空串
     */
    @Override
    protected String parseSQL(Object condtion) {
        // Each branch is rendered with getSql, so any section chained after ifSql or elseSql is
        // included as well.
        return this.isIf(condtion) ? this.ifSql.getSql(condtion)
                : (this.elseSql == null ? "" : this.elseSql.getSql(condtion));
    }

    public SqlSection getElseSql() {
        return this.elseSql;
    }

    public void setElseSql(SqlSection elseSql) {
        this.elseSql = elseSql;
    }

    public String getIfSpEL() {
        return this.ifSpEL;
    }

    public void setIfSpEL(String ifSpEL) {
        this.ifSpEL = ifSpEL;
    }

    public SqlSection getIfSql() {
        return this.ifSql;
    }

    public void setIfSql(SqlSection ifSql) {
        this.ifSql = ifSql;
    }
}
