/*
 * Holds a literal SQL fragment. At render time, every @{expr} placeholder is replaced by the value
 * of expr evaluated with SpEL against the condition object.
 */
package cn.com.do1.common.dac.sqlmap;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.expression.ExpressionParser;
import org.springframework.expression.spel.standard.SpelExpressionParser;

/**
 * <p>
 * Title: 字符串分区
 * </p>
 * <p>
 * Description: 单个SQL分区中的一部分。
 * </p>
 */
public class StringSqlSection extends SqlSection {
    private StringBuilder      sqlBody = new StringBuilder();
    /**
     * The match is non-greedy, so @{a}x@{b} gives two placeholders rather than one that spans
     * both.
     */
    private static Pattern     expPat  = Pattern.compile("@\\{(.*?)\\}");

    public StringSqlSection(String sql) {
        super();
        this.sqlBody.append(sql);
    }

    /**
     * 返回自身的SQL
     * 
     * @param condtion
     *            Object 动态条件
     * @return String SQL的部分内容
     */
    @Override
    protected String parseSQL(Object condtion) {
        String sql = this.sqlBody.toString();
        Matcher matcher = expPat.matcher(sql);
        // 遍历找到所有的动态部分
        while (matcher.find()) {
            // 查找该含有的动态内容
            ExpressionParser expressionParser = new SpelExpressionParser();
            // quoteReplacement below keeps any $ or backslash in the value as literal text rather
            // than reading it as a group reference.
            String value = expressionParser.parseExpression(matcher.group(1)).getValue(
                    this.getConditionContext(condtion), String.class);
            // A placeholder that evaluates to null is replaced by nothing.
            sql = matcher.replaceFirst(Matcher.quoteReplacement(value == null ? "" : value));
            // replaceFirst yields a new string, so the matcher is rebuilt and searching restarts
            // from the beginning. For example, with name Tom, " name = @{name}" becomes " name =
            // Tom".
            matcher = expPat.matcher(sql);
        }

        return sql;
    }

    public StringBuilder getSqlBody() {
        return this.sqlBody;
    }

    public void setSqlBody(StringBuilder sqlBody) {
        this.sqlBody = sqlBody;
    }

    public void addSqlBody(String sqlTemp) {
        // Each appended line is preceded by a space, which keeps words from separate template
        // lines apart.
        this.sqlBody.append(" ").append(sqlTemp);
    }
}
