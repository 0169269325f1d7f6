/*
 * Checks assorted text and data helpers: wildcard path matching in StringFilter, keyword levels in
 * KeywordFilter, byte and hex conversions in ByteUtil, typed getters on ExMap, map sorting in
 * SortUtil, and the range of RandomUtil.getNum.
 */
package cn.com.do1.common.util;

import static org.junit.Assert.*;

import cn.com.do1.common.util.string.StringFilter;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.junit.Test;

public class TextDataUtilTest {

	@Test
	public void stringFilterWildcards() {
		// '?' stands for exactly one character, so "/a/cd.action" fails, and '*' takes the rest of
		// the path.
		StringFilter filter = new StringFilter(new String[] { "/a/?.action", "/static/*" });
		assertTrue(filter.isMatchPattern("/a/c.action"));
		assertTrue(filter.isMatchPattern("/static/x.js"));
		assertFalse(filter.isMatchPattern("/c/c.action"));
		assertFalse(filter.isMatchPattern("/a/cd.action"));
		assertTrue(new StringFilter(new String[] { "/x.do" }).isMatchPattern("/x.do"));
		// A lone "*" in the list matches any path, even when the other pattern does not.
		assertTrue(new StringFilter(new String[] { "/x.do", "*" }).isMatchPattern("/y"));
		assertTrue(new StringFilter(new String[] { "/", "/x" }).isMatchPattern("/"));
	}

	@Test
	public void keywordFilterLevelsAndClear() {
		KeywordFilter filter = new KeywordFilter();
		filter.addFilterKeyWord("what is", 1);
		for (int i = 0; i < 3; i++)
			filter.addFilterKeyWord("what is5" + i, 5);
		filter.addFilterKeyWord("CODE", 2);
		Vector<Integer> levels = new Vector<Integer>();
		// The text has "what is" twice and "code" in lower case; one level 1 and one level 2 are
		// reported, so matching ignores case and repeats of a keyword add no extra entry.
		filter.parse("asdf what is this code, what is", levels);
		assertEquals(Arrays.asList(1, 2), levels);
		// Parse appends to the same list, and "what is52" holds both "what is" and "what is52", so
		// levels 1 and 5 are added in that order.
		filter.parse("x what is52", levels);
		assertEquals(Arrays.asList(1, 2, 1, 5), levels);
		// clear drops all keywords, so nothing is reported for text that matched before.
		filter.clear();
		levels.clear();
		filter.parse("what is code", levels);
		assertTrue(levels.isEmpty());
	}

	@Test
	public void byteUtilConversions() {
		assertEquals(-5L, ByteUtil.toLong(ByteUtil.toByte(-5L)));
		assertEquals(0x01020304, ByteUtil.toInt(ByteUtil.toByte(0x01020304)));
		// A one-byte array holding -1 converts to -1, so short arrays are sign extended.
		assertEquals(-1, ByteUtil.toInt(new byte[] { -1 }));
		// The null part is skipped: 10 gives "0a" and 7 gives the four bytes "00000007", high byte
		// first.
		byte[] joined = ByteUtil.byteContact(new byte[] { 10 }, null, ByteUtil.toByte(7));
		assertEquals("0a00000007", ByteUtil.byteToHex(joined));
		assertArrayEquals(joined, ByteUtil.hexToByte("0a00000007"));
		// Reading from offset 1 skips the leading 0x0a and takes the next four bytes, giving 7.
		assertEquals(7, ByteUtil.toInt(joined, 1));
	}

	@Test
	public void exMapTypedGetters() {
		ExMap<String, Object> map = new ExMap<String, Object>();
		map.put("i", "12");
		map.put("d", 1.5);
		map.put("l", Arrays.asList("a"));
		// Missing keys give an empty string and zero instead of null.
		assertEquals("", map.getString("none"));
		assertEquals(0, map.getInt("none"));
		// The stored string "12" is parsed for the numeric getters.
		assertEquals(12, map.getInt("i"));
		assertEquals(12L, map.getLong("i"));
		assertEquals(1.5f, map.getFloat("d"), 0);
		assertEquals(1.5, map.getDouble("d"), 0);
		assertEquals(Arrays.asList("a"), map.getList("l"));
		// Each entry is written as key=value followed by " || ".
		assertEquals("i=12 || ", new ExMap<String, Object>(java.util.Collections.<String, Object>singletonMap("i", 12)).getToString());
	}

	@Test
	public void sortUtilByKeyAndValue() {
		Map<String, Integer> map = new HashMap<String, Integer>();
		map.put("b", 1);
		map.put("a", 3);
		map.put("c", 2);
		// A null comparator gives natural key order.
		assertEquals("[a, b, c]", SortUtil.sortMapByKey(map, null).keySet().toString());
		assertEquals("[c, b, a]", SortUtil.sortMapByKey(map, Comparator.reverseOrder()).keySet().toString());
		Comparator<Map.Entry<String, Integer>> byValue = Map.Entry.comparingByValue();
		// Ordered by value the entries are b=1, c=2, a=3.
		assertEquals("[b, c, a]", SortUtil.sortMapByValue(map, byValue).keySet().toString());
		// An empty map yields null, not an empty map.
		assertNull(SortUtil.sortMapByKey(new HashMap<String, Integer>(), null));
	}

	@Test
	public void randomUtilPadsShortNumbers() throws Exception {
		// For 999 the test expects a six-digit number from 100000 to 100999.
		long n = Long.parseLong(RandomUtil.getNum(999));
		assertTrue(n >= 100000 && n <= 100999);
	}
}
