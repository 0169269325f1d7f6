/*
 * Maps one example_person row. The _get/_set PK pair reads and writes personId, a String as
 * IBaseDBVO<String> requires, and _getPKColumnName names the key by its field name, personId.
 */
package cn.com.do1.example;

import cn.com.do1.common.annotation.bean.FormatMask;
import cn.com.do1.common.framebase.dqdp.IBaseDBVO;

import java.util.Date;

/** One row of example_person; columns are the field names through BeanHelper.getOracleFieldName. */
public class PersonPO implements IBaseDBVO<String> {
    private String personId;
    private String name;
    private String status;
    /**
     * Gives birthday the yyyy-MM-dd mask, the same mask PersonAction.check applies to its birthday
     * parameter.
     */
    @FormatMask("yyyy-MM-dd")
    private Date birthday;

    public String getPersonId() { return personId; }
    public void setPersonId(String personId) { this.personId = personId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public Date getBirthday() { return birthday; }
    public void setBirthday(Date birthday) { this.birthday = birthday; }

    public String _getTableName() { return "example_person"; }
    public String _getPKColumnName() { return "personId"; }
    public String _getPKValue() { return personId; }
    /**
     * Lets generic code write a key into the PO, overwriting any personId already set.
     */
    public void _setPKValue(String pkValue) { personId = pkValue; }
}
