/*
 * Turns one SQL template into a linked chain of sections. Each line is trimmed and its tabs become
 * spaces; blank lines and lines starting with // are dropped. Lines starting with # are
 * directives, and all other lines go into the current text section. Top-level sections collect on
 * a stack in order, and processEnd links each one to the next. The stack and current section
 * persist between calls, so an instance serves one template only.
 */
package cn.com.do1.common.dac.sqlmap;

import cn.com.do1.common.exception.BaseException;
import cn.com.do1.common.framebase.dqdp.ErrorCode;
import cn.com.do1.common.util.AssertUtil;
import cn.com.do1.common.util.string.StringUtil;

import java.util.Stack;

/**
 * <p>
 * Title: Sql解析器
 * </p>
 * <p>
 * Description: 解析一个SQL语句，根据#IF #ENDIF等信息，转换成一个SqlSection类
 * </p>
 */
public class SqlParser {
    private Stack<SqlSection> sqlSectionStack = new Stack(); // 暂存解析的结构
    private StringSqlSection currSection; // 当前分区

    /**
     * 解析SQL，转换成SqlSection
     * 
     * @param sql
     *            String SQL语句
     * @return SqlSection
     * @throws BaseException
     */
    public SqlSection parseSQL(String sql) throws BaseException {
        String[] mapedSQL = sql.split("\n");
        // 根据“#IF #ELSE #ENDIF”等将SQL分割开来，根据需要生成对应的SqlSection，放进暂存栈中
        String sqlTemp;
        for (int i = 0; i < mapedSQL.length; i++) {
            sqlTemp = StringUtil.replace(mapedSQL[i].trim(), "\t", " ").trim();
            if (sqlTemp.startsWith("#")) {
                this.getSectionType(sqlTemp, this.sqlSectionStack);
            } else if (!sqlTemp.startsWith("//") && !AssertUtil.isEmpty(sqlTemp)) {
                this.processSqlBody(sqlTemp);
            }
        }
        // Take the lines select * from t, #IF name != null, where name = @{name}, #ENDIF. The
        // stack then holds a text section with body " select * from t", followed by a condition
        // whose if section holds " where name = @{name}".
        return this.processEnd(this.sqlSectionStack);
    }

    private SqlSection processEnd(Stack<SqlSection> sqlSectionStack) {
        // 至此，解析告一段落，应用暂存栈中应该塞满了各部分的Section，下面就要将这些Section构成一个链表
        int size = sqlSectionStack.size();
        for (int i = 0; i < sqlSectionStack.size() - 1; i++) {
            if (i < size - 1) {
                sqlSectionStack.get(i).setNextSection(sqlSectionStack.get(i + 1));
            }
        }
        // A template with no text lines and no directives leaves the stack empty, and get(0) then
        // throws.
        return sqlSectionStack.get(0);
    }

    private void processSqlBody(String sqlTemp) {
        // A text line at the start or after an #ENDIF opens a new top-level text section. Lines
        // inside an #IF or #ELSE go into that branch's section instead.
        if (this.currSection == null) {
            StringSqlSection tempSqlSection = new StringSqlSection("");
            this.currSection = tempSqlSection;
            this.sqlSectionStack.push(tempSqlSection);
        }
        this.currSection.addSqlBody(sqlTemp);
    }

    /**
     * 判断SQL分割所属的类型
     * 
     * @param sqlTemp
     *            String
     * @param sqlSectionStack
     *            Stack
     * @return SqlSectionType
     * @throws BaseException
     */
    private SqlSectionType getSectionType(String sqlTemp, Stack<SqlSection> sqlSectionStack)
            throws BaseException {

        if (sqlTemp.startsWith("#IF ")) {
            ConditionSqlSection condSection = new ConditionSqlSection(null, null);
            StringSqlSection section = new StringSqlSection("");
            section.setBodyType(SqlSectionBodyType.IF);
            condSection.setIfSpEL(sqlTemp.replace("#IF ", ""));
            condSection.setIfSql(section);
            sqlSectionStack.push(condSection);
            this.currSection = section;
            return SqlSectionType.CONDITION;
        }
        if (sqlTemp.startsWith("#ELSE")) {
            // The top of the stack is the condition pushed by the preceding #IF, because branch
            // lines never push. It is popped and pushed back once its else section is attached.
            ConditionSqlSection condSection = (ConditionSqlSection) sqlSectionStack.pop();
            StringSqlSection section = new StringSqlSection("");
            section.setBodyType(SqlSectionBodyType.ELSE);
            condSection.setElseSql(section);
            sqlSectionStack.push(condSection);
            this.currSection = section;
            return SqlSectionType.CONDITION;
        }
        // Clearing the current section makes the next text line start a new top-level section
        // after the condition.
        if (sqlTemp.startsWith("#ENDIF")) {
            this.currSection = null;
            return SqlSectionType.STRING;
        }
        throw new BaseException(ErrorCode.ERR_DAC_NOCMD, new StringBuilder("错误的指令:").append(sqlTemp).toString());
    }
}
