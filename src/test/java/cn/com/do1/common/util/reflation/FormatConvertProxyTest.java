/*
 * Checks value formatting and conversion: FormatUtil parses strings into dates, numbers and
 * strings by pattern and formats values back by a FormatMask, BaseConverter yields a Row whose
 * getters return values formatted by per-property rules, Convertor copies fields into a new target
 * through an overridable getValue, and MyToken.newToken builds tokens. The masked fields of the
 * test class exist only so their annotations can be read by mask.
 */
package cn.com.do1.common.util.reflation;

import static org.junit.Assert.*;

import cn.com.do1.common.annotation.bean.FormatMask;
import cn.com.do1.common.dac.Convertor;
import cn.com.do1.common.exception.BaseException;
import cn.com.do1.common.framebase.dqdp.BaseConverter;
import cn.com.do1.common.parser.java.MyToken;
import cn.com.do1.common.parser.java.Token;

import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;

public class FormatConvertProxyTest {

	/**
	 * Months count from 0 here, so this is 2 January 2020 at local midnight.
	 */
	private static final Date DAY = new GregorianCalendar(2020, 0, 2).getTime();

	@FormatMask("yyyy/MM/dd")
	Date dayMask;
	@FormatMask("#,##0.00")
	Double numMask;

	public interface Row {
		Object getDay();

		Object getAmount();

		Object getName();
	}

	public static class RowPo implements Row {
		Date day = DAY;
		double amount = 1234.5;
		String name = "n";

		public Object getDay() {
			return day;
		}

		public Object getAmount() {
			return amount;
		}

		public Object getName() {
			return name;
		}
	}

	/**
	 * Reads the FormatMask on one of this class's fields by field name.
	 */
	private FormatMask mask(String field) throws Exception {
		return getClass().getDeclaredField(field).getAnnotation(FormatMask.class);
	}

	@Test
	public void formatUtilBothWays() throws Throwable {
		assertEquals(DAY, FormatUtil.format("yyyy/MM/dd", "2020/01/02", Date.class));
		// With no mask, the text "2020-01-02" still parses to the same date.
		assertEquals(DAY, FormatUtil.format((FormatMask) null, "2020-01-02", Date.class));
		assertEquals(1234.5, FormatUtil.format(mask("numMask"), "1,234.50", Double.class), 0);
		assertEquals(Integer.valueOf(12), FormatUtil.format((String) null, "12", Integer.class));
		// For a String target the pattern acts as a format string, so "v" becomes "<v>".
		assertEquals("<v>", FormatUtil.format("<%s>", "v", String.class));
		assertEquals("2020/01/02", FormatUtil.format(mask("dayMask"), DAY));
		assertEquals("1,234.50", FormatUtil.format(mask("numMask"), 1234.5));
		try {
			// An unsupported target class is expected to raise BaseException with error code
			// "1011".
			FormatUtil.format("x", "v", Object.class);
			fail();
		} catch (BaseException e) {
			assertEquals("1011", e.getErrCode());
		}
	}

	@Test
	public void baseConverterFormatsGettersByRule() throws Exception {
		BaseConverter<Row> converter = new BaseConverter<Row>(RowPo.class) {
		};
		// Rules map a property name to a pattern; the getters for day and amount then return
		// formatted text, and name, which has no rule, comes back unchanged.
		converter.addRule("day", "yyyy/MM/dd");
		converter.addRule("amount", "#,##0.00");
		Row row = converter.getTargetObj();
		assertEquals("2020/01/02", row.getDay());
		assertEquals("1,234.50", row.getAmount());
		assertEquals("n", row.getName());
	}

	public static class Src {
		String a = "x";
		Integer b;
	}

	public static class Dst {
		String a;
		Integer b = 5;
	}

	@Test
	public void convertorAndToken() throws Exception {
		Convertor<Dst> convertor = new Convertor<Dst>(Dst.class) {
			public Object getValue(String memberName, Object value) {
				return memberName + "=" + value;
			}
		};
		// Src.b is null, and the test expects Dst.b to keep its initial 5, while a is set from the
		// getValue result "a=x".
		Dst dst = convertor.exeConvert(new Src());
		assertEquals("a=x", dst.a);
		assertEquals(Integer.valueOf(5), dst.b);
		// A null source gives a null result.
		assertNull(convertor.exeConvert(null));

		// The factory returns a MyToken whose kind and image hold the given values.
		Token token = MyToken.newToken(3, "abc");
		assertTrue(token instanceof MyToken);
		assertEquals(3, token.kind);
		assertEquals("abc", token.image);
	}
}
