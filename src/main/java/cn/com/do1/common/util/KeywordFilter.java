package cn.com.do1.common.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Keyword filter: finds the registered keywords (case-insensitive) in a text and reports their levels.
 */
public class KeywordFilter {
	/** keyword -> its atomic pattern */
	private final Map<String, AtomicPattern> patterns = new LinkedHashMap<String, AtomicPattern>();
	/** folded last character -> the atomic patterns ending with it */
	private final Map<Character, List<AtomicPattern>> byLastChar = new HashMap<Character, List<AtomicPattern>>();
	/**
	 * Length of the longest registered keyword. It bounds the window parse searches and is 0 when
	 * none are registered.
	 */
	private int maxLength;

	/**
	 * Registers a keyword with its level; registering the same keyword again replaces its level.
	 */
	public void addFilterKeyWord(String keyword, int level) {
		if (keyword == null || keyword.length() == 0)
			return;
		// Lookup is by exact text, so keywords differing only in case get separate entries.
		AtomicPattern atomic = patterns.get(keyword);
		if (atomic == null) {
			atomic = new AtomicPattern(new Pattern(keyword));
			patterns.put(keyword, atomic);
			// Indexed by the folded last character so parse only tries keywords that can end at
			// the current position.
			Character key = fold(keyword.charAt(keyword.length() - 1));
			List<AtomicPattern> list = byLastChar.get(key);
			if (list == null) {
				list = new ArrayList<AtomicPattern>();
				byLastChar.put(key, list);
			}
			list.add(atomic);
			maxLength = Math.max(maxLength, keyword.length());
		}
		// A repeat registration only swaps the level; the pattern stays in byLastChar once.
		atomic.setBelongUnionPattern(new UnionPattern(level));
	}

	/**
	 * Adds to levelSet the level of every registered keyword found in content (once per keyword).
	 */
	public void parse(String content, Vector<Integer> levelSet) {
		// levelSet is left unchanged for null content or when no keyword is registered.
		if (content == null || patterns.isEmpty())
			return;
		Set<AtomicPattern> found = new HashSet<AtomicPattern>();
		// end is exclusive, and every position is tried as a possible match end.
		for (int end = 1; end <= content.length(); end++) {
			List<AtomicPattern> list = byLastChar.get(fold(content.charAt(end - 1)));
			if (list == null)
				continue;
			// the suffix test only needs the last maxLength characters of the prefix
			String window = content.substring(Math.max(0, end - maxLength), end);
			for (AtomicPattern atomic : list) {
				// Each keyword reports its level at most once per call. Two different keywords
				// with the same level both add it.
				if (!found.contains(atomic) && atomic.findMatchInString(window)) {
					found.add(atomic);
					levelSet.add(atomic.getBelongUnionPattern().getLevel());
				}
			}
		}
	}

	/**
	 * Forgets all keywords.
	 */
	public void clear() {
		patterns.clear();
		byLastChar.clear();
		maxLength = 0;
	}

	/** Folds a character the way String.equalsIgnoreCase compares it. */
	private static Character fold(char c) {
		return Character.toLowerCase(Character.toUpperCase(c));
	}
}
