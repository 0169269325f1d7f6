package cn.com.do1.common.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * Emptiness check that treats null, blank text and empty containers alike.
 */
public class AssertUtil {

	/**
	 * True for null, a blank String, an array of length 0, an empty Collection or Map.
	 */
	public static boolean isEmpty(Object obj) {
		if (obj == null)
			return true;
		// Whitespace-only text counts as empty because it is trimmed first.
		if (obj instanceof String)
			return ((String) obj).trim().length() == 0;
		// Covers arrays of any component type, primitive arrays included.
		if (obj.getClass().isArray())
			return Array.getLength(obj) == 0;
		if (obj instanceof Collection)
			return ((Collection<?>) obj).isEmpty();
		if (obj instanceof Map)
			return ((Map<?, ?>) obj).isEmpty();
		return false;
	}
}
