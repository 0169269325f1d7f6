/*
 * Tests for locale text loading: properties are read from a folder by LocaleHelper.init, looked up
 * per locale with a fallback value, and bad folders are rejected. LocaleString is also checked as
 * a holder of per-locale texts built from language and text pairs. LocaleHelper keeps its loaded
 * texts in a static map, so each test empties that map afterwards to stay independent of test
 * order.
 */
package cn.com.do1.common.locale;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LocaleHelperFolderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void reset() throws Exception {
		// The map is private and static, so it is reached through reflection and cleared after
		// every test; without this, texts loaded by one test would still be there for the next.
		Field map = LocaleHelper.class.getDeclaredField("localePropertiesMap");
		map.setAccessible(true);
		((Map<?, ?>) map.get(null)).clear();
	}

	@Test
	public void initAndGetStringPerLocale() throws Exception {
		LocaleHelper.init(new File(getClass().getResource("/locale").toURI()).getPath());
		assertEquals("update now", LocaleHelper.getString(Locale.US, LocaleCode.TIP_VER_TOO_LOW, null));
		assertEquals("geng xin", LocaleHelper.getString(Locale.CHINA, LocaleCode.TIP_VER_TOO_LOW, "d"));
		assertEquals("d", LocaleHelper.getString(Locale.CHINA, "NONE", "d"));
		assertNull(LocaleHelper.getString(Locale.US, "NONE", null));
		try {
			// France has no loaded properties in the test folder, so the lookup is expected to
			// throw rather than return the fallback.
			LocaleHelper.getString(Locale.FRANCE, LocaleCode.TIP_VER_TOO_LOW, "d");
			fail();
		} catch (Exception e) {
		}
	}

	@Test
	public void badFolderOrFileName() throws Exception {
		tmp.newFile("msg.properties");
		// The first folder holds only a file named msg.properties, and the second does not exist;
		// init is expected to throw for both.
		for (String dir : new String[] { tmp.getRoot().getPath(), tmp.getRoot() + "/none" }) {
			try {
				LocaleHelper.init(dir);
				fail(dir);
			} catch (Exception e) {
			}
		}
	}

	@Test
	public void localeStringPairs() {
		// Arguments after the first are read as language and text pairs, with the trailing "odd"
		// left unpaired; lookup is by exact locale, so US finds nothing although "en" is set.
		LocaleString s = new LocaleString("hi", "en", "hello", "fr", "salut", "odd");
		s.setString(Locale.CHINA, "ni hao");
		assertEquals("hello", s.getString(Locale.ENGLISH));
		assertEquals("salut", s.getString(Locale.FRENCH));
		assertEquals("ni hao", s.getString(Locale.CHINA));
		assertNull(s.getString(Locale.US));
	}
}
