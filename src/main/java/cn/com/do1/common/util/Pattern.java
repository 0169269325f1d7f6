package cn.com.do1.common.util;

/**
 * The text of one filter keyword.
 */
class Pattern {
	/**
	 * The keyword text as registered, case preserved.
	 */
	String str;

	Pattern(String str) {
		this.str = str;
	}
}
