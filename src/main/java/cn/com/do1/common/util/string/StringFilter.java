package cn.com.do1.common.util.string;

import java.util.HashMap;
import java.util.Map;

/**
 * 字符串过滤器 <br>
 * 该字符串的过滤器主要用于在大量的URL映射中查找对应URL, 快速过滤通配符和非通配符URL. <br>
 * 组装map模型如下:(通配符扩展后如:/aaa/?.action => /aaa/c.action) 0:/ 1:a->{0},c->{0} 2:a->{0},.->{0}
 * 3:c->{0},.->{0} 4:.->{0},a->{0} 5:a->{0},c->{0} 6:c->{0},t->{0} 7:t->{0},i->{0},.->{0}
 * 8:i->{0},o->{0} 9:o->{0},n->{0} 10:n->{0},其他->{-1}
 */
public class StringFilter {
	/** 原始的通配符URI数组 */
	String[] patnerList = null;

	/** url map */
	Map<String, int[]> map = new HashMap<String, int[]>();

	/**
	 * URI Filter构造器
	 * 
	 * @param patnerList
	 */
	public StringFilter(String[] patnerList) {
		// For each pattern i, every character position j maps the key "j:char" to the list of
		// pattern indexes allowed there; '?' registers all chars 32-127 for i, '*' registers them
		// with -1.
		if (patnerList != null) {
			for (int i = 0; i < patnerList.length; i++) {
				char[] charSet = patnerList[i].toCharArray();
				for (int j = 0; j < charSet.length; j++) {
					switch (charSet[j]) {
					case '?':
						for (int chr = 32; chr <= 127; chr++) {
							putCacheMap(j, (char) chr, i);
						}
						break;
					case '*':
						for (int chr = 32; chr <= 127; chr++) {
							putCacheMap(j, (char) chr, -1);
						}
						break;
					default:
						putCacheMap(j, charSet[j], i);
						break;
					}
				}
			}
		}
	}

	/**
	 * 判定给定URI的格式是否匹配设置给本过滤器表达式
	 * 
	 * @param uri
	 *            http URI
	 * @return 匹配 - true
	 */
	public boolean isMatchPattern(String uri) {
		// An empty uri throws ArrayIndexOutOfBoundsException at charSet[0].
		char[] charSet = uri.toCharArray();
		int status = 0;
		int[] hix = getCacheMap(0, charSet[0]);
		top: if (hix != null) {
			for (int i = 0; i < hix.length; i++) {
				// A '*' entry at position 0 matches at once; otherwise, once every entry has been
				// checked, matching continues from position 1, and a one-character uri matches.
				if (hix[i] == -1) {
					return true;
				} else if (i == hix.length - 1) {
					status = charSet.length > 1 ? hix(hix, charSet, 1) : 1;
					break top;
				}
			}
		}
		if (status == 1 || status == -1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * put int value into map
	 * 
	 * @param index
	 * @param chr
	 * @param listIndex
	 */
	private void putCacheMap(int index, char chr, int listIndex) {
		// Duplicates are kept: each call appends one more index to the list, growing it by one
		// element.
		String key = getKey(index, chr);
		int[] list = map.get(key);
		if (list == null) {
			list = new int[1];
		} else {
			list = expand(list);
		}
		list[list.length - 1] = listIndex;
		map.put(key, list);
	}

	/**
	 * get int value from cache map
	 * 
	 * @param index
	 * @param chr
	 * @return
	 */
	private int[] getCacheMap(int index, char chr) {
		return map.get(getKey(index, chr));
	}

	/**
	 * 扩展列表
	 * 
	 * @param list
	 * @return
	 */
	private static int[] expand(int[] list) {
		// Copies into an array one longer; the new last slot is 0 until the caller sets it.
		int[] temp = new int[list.length + 1];
		for (int i = 0; i < list.length; i++) {
			temp[i] = list[i];
		}
		return temp;
	}

	/**
	 * 返回map key
	 * 
	 * @param index
	 * @param chr
	 * @return
	 */
	private static String getKey(int index, char chr) {
		return index + ":" + chr;
	}

	/**
	 * 从index位置起逐字符匹配, 返回1匹配, -1通配匹配, 0不匹配
	 * 
	 * @param haveSeq
	 * @param charSet
	 * @param index
	 * @return
	 */
	private int hix(int[] haveSeq, char[] charSet, int index) {
		int status = 0;
		// A position with no entry for this character ends the match with 0.
		int[] currSeq = getCacheMap(index, charSet[index]);
		if (currSeq == null) {
			return status;
		}
		// Collects the pattern indexes still possible at this position; any -1 entry means a '*'
		// and returns a match at once.
		int[] temp = new int[0];
		for (int i = 0; i < haveSeq.length; i++) {
			for (int j = 0; j < currSeq.length; j++) {
				if (currSeq[j] == -1) {
					return -1;
				} else if (haveSeq[i] == currSeq[j]) {
					temp = expand(temp);
					status = 1;
					temp[temp.length - 1] = currSeq[j];
				}
			}
		}
		// Recurses while candidates remain and characters are left; a uri longer than a pattern
		// fails when a position has no entry.
		if ((status == 1) && index < (charSet.length - 1)) {
			return hix(temp, charSet, index + 1);
		} else {
			return status;
		}
	}

	public static void main(String[] args) {
		System.out.println((char)201);
	}
}
