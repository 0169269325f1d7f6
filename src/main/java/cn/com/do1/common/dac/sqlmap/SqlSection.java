/*
 * Base of the rendered SQL chain. Each section turns a condition object into text through its own
 * parseSQL, and getSql then appends the output of the next section in the list.
 */
package cn.com.do1.common.dac.sqlmap;

import org.springframework.expression.spel.support.StandardEvaluationContext;

/**
 * <p>
 * Title: SQL部分信息
 * </p>
 * <p>
 * Description: 处理&前台访问传过来的动态SQL部分信息的类。
 * </p>
 */
public abstract class SqlSection {
    private SqlSection         nextSection; // 下一个Section
    private SqlSectionBodyType bodyType = SqlSectionBodyType.NORMOR; // SQL主体部分属性

    /**
     * 处理自身的SQL，需要子类继承该方法
     * 
     * @param condtion
     *            Object
     * @return String
     */
    protected abstract String parseSQL(Object condtion);

    public SqlSection getNextSection() {
        return this.nextSection;
    }

    public void setNextSection(SqlSection nextSection) {
        this.nextSection = nextSection;
    }

    /**
     * 获取SQL语句
     * 
     * @param condtion
     *            Object 动态条件
     * @return String SQL语句
     */
    public String getSql(Object condtion) {
        // Rendering recurses down the chain, so the result is each section's text in order. The
        // recursion depth equals the chain length.
        StringBuilder sql = new StringBuilder();
        sql.append(this.parseSQL(condtion));
        if (this.nextSection != null)
            return sql.append(this.nextSection.getSql(condtion)).toString();
        return sql.toString();
    }

    public SqlSectionBodyType getBodyType() {
        return this.bodyType;
    }

    /**
     * Each call creates a fresh SpEL context whose root object is the condition.
     */
    protected StandardEvaluationContext getConditionContext(Object condtion) {
        return new StandardEvaluationContext(condtion);
    }

    public void setBodyType(SqlSectionBodyType bodyType) {
        this.bodyType = bodyType;
    }
}
