/*
 * Struts action under /test used by StrutsActionTest, with one method per scenario. The CRUD
 * methods hand the bound po, id or ids to BaseAction helpers, and json builds a pager and the
 * request body into the envelope. The annotated methods exercise dev-mode ReturnStruct replies,
 * InterfaceParam binding with FormatMask and DefaultValue, Validation, CatchException error codes,
 * typed search values and the ActionRoles check.
 */
package cn.com.do1.common.framebase.struts;

import cn.com.do1.common.annotation.bean.*;
import cn.com.do1.common.annotation.struts.*;
import cn.com.do1.common.dac.Pager;
import cn.com.do1.common.util.DateUtil;
import cn.com.do1.common.util.valid.ValidFunc;
import java.nio.charset.StandardCharsets;
import java.util.*;

public class TestAction extends BaseAction<TestPO> implements IInterfaceAction {
	/**
	 * Class name used as the value of the ReturnElement entries that describe a PO.
	 */
	static final String PO = "cn.com.do1.common.framebase.struts.TestPO";
	private TestPO po;
	private String id;
	/**
	 * Bound from a comma-separated ids parameter such as testa,testb.
	 */
	private String[] ids;

	public TestPO getPo() { return po; }
	public void setPo(TestPO po) { this.po = po; }
	public void setId(String id) { this.id = id; }
	public String[] getIds() { return ids; }
	public void setIds(String[] ids) { this.ids = ids; }
	public String getActionPath() { return "/test"; }

	public void add() { ajaxAdd(po); }
	public void update() { ajaxUpdate(po); }
	public void delete() { ajaxDelete(po); }
	public void batch() { ajaxBatchDelete(TestPO.class, ids); }
	public void view() { searchByPk(TestPO.class, id); }

	public String json() throws Throwable {
		// The page size comes from the config manager; a total of 12 gives maxPage 3 at size 5.
		Pager<TestPO> pager = getPager();
		pager.setTotalRows(12);
		TestPO row = new TestPO();
		row.setDay(DateUtil.parse("2024-05-06", "yyyy-MM-dd"));
		pager.setPageData(new ArrayList<TestPO>(Arrays.asList(row)));
		addJsonFormatePager("rows", pager);
		// Reads the raw request body as UTF-8 and puts it under body.
		addJsonObj("body", getRequestBody(StandardCharsets.UTF_8));
		setActionResult("0", "json");
		doJsonOut();
		// The test compares this returned string with the data object of the reply.
		return getJsonOut(true);
	}

	/**
	 * Each valueType asks for a differently shaped sample built from the PO class. While dev mode
	 * is on, this struct is sent instead of running the body.
	 */
	@InterfaceMethod(returnStruct = @ReturnStruct(code = "7", desc = "dev", dataElement = {
			@ReturnElement(key = "k0", value = "v0"), @ReturnElement(key = "k1", value = PO, valueType = 1),
			@ReturnElement(key = "k2", value = PO, valueType = 2), @ReturnElement(key = "k4", value = PO, valueType = 4),
			@ReturnElement(key = "k5", value = PO, valueType = 5), @ReturnElement(key = "k6", value = PO, valueType = 6),
			@ReturnElement(key = "k7", value = PO, valueType = 7) }))
	public void dev() {
		// Replies real only when dev mode does not answer.
		setActionResult("0", "real");
		doJsonOut();
	}

	/**
	 * valueType 3 sends value as literal JSON; the body is empty.
	 */
	@InterfaceMethod(returnStruct = @ReturnStruct(dataElement = @ReturnElement(value = "{\"a\":1}", valueType = 3)))
	public void raw() {}

	@JSONOut(catchException = @CatchException(successMsg = "ok"))
	public void echo(@InterfaceParam(name = "n") @FormatMask("#,##0") Integer n,
			@InterfaceParam(name = "d") @FormatMask("yyyyMMdd") Date d,
			@InterfaceParam(name = "s") @DefaultValue("dflt") String s) {
		addJsonObj("n", n);
		addJsonObj("d", DateUtil.format(d, "yyyy-MM-dd"));
		addJsonObj("s", s);
	}

	/**
	 * The body is empty, so the reply comes only from parameter validation.
	 */
	@JSONOut(catchException = @CatchException)
	public void check(@InterfaceParam(name = "a") @Validation(name = "A", must = true, length = 3) String a,
			@InterfaceParam(name = "b") @Validation(name = "B", validFunc = ValidFunc.Regex, regex = "^\\d+$") String b,
			@InterfaceParam(name = "c") @Validation(name = "C", validFunc = ValidFunc.ValidType, fieldType = "test_none") String c,
			@InterfaceParam(name = "d") @Validation(name = "D", validFunc = ValidFunc.ValidType, fieldType = "test_db") String d) {
	}

	@JSONOut(catchException = @CatchException)
	public void poParam(@InterfaceParam(name = "p") TestPO p) {
		addJsonObj("name", p.getName());
		addJsonObj("day", DateUtil.format(p.getDay(), "yyyy-MM-dd"));
	}

	@JSONOut(catchException = @CatchException(errCode = "77", faileMsg = "bad"))
	public void boom() {
		throw new IllegalStateException("boom");
	}

	/**
	 * The format wraps the value as %value%, while the date and number types convert the string.
	 */
	@SearchValueTypes(nameFormat = "true", value = { @SearchValueType(name = "startDay", type = "date", format = "yyyy-MM-dd"),
			@SearchValueType(name = "total", type = "number"), @SearchValueType(name = "title", format = "%%%s%%"),
			@SearchValueType(name = "plain") })
	public void search() {
		for (Map.Entry<String, Object> e : getSearchValue().entrySet())
			addJsonObj(e.getKey(), e.getValue());
		doJsonOut();
	}

	/**
	 * It has no annotation, and the test expects its exception to end in a redirect to /error.jsp.
	 */
	public void fail() {
		throw new IllegalStateException("fail");
	}

	/**
	 * Only users holding ROLE_TEST reach this body.
	 */
	@ActionRoles("ROLE_TEST")
	public void secure() {
		setActionResult("0", "in");
		doJsonOut();
	}
}
