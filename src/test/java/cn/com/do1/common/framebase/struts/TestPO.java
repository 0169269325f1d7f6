/*
 * A plain test entity with a string id, a name carrying a validation annotation of length 4, and a
 * date carrying a yyyy-MM-dd format mask; the underscore methods map it to table test_po with
 * primary key column id.
 */
package cn.com.do1.common.framebase.struts;

import cn.com.do1.common.annotation.bean.FormatMask;
import cn.com.do1.common.annotation.bean.Validation;
import cn.com.do1.common.framebase.dqdp.IBaseDBVO;
import java.util.Date;

public class TestPO implements IBaseDBVO<String> {
	private String id;
	@Validation(name = "N", length = 4)
	private String name;
	@FormatMask("yyyy-MM-dd")
	private Date day;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public Date getDay() { return day; }
	public void setDay(Date day) { this.day = day; }
	public String _getTableName() { return "test_po"; }
	public String _getPKColumnName() { return "id"; }
	/**
	 * The primary key methods read and write the same id field as getId and setId, so a key set
	 * through either pair is seen by the other.
	 */
	public String _getPKValue() { return id; }
	public void _setPKValue(String v) { id = v; }
}
