package cn.com.do1.common.util;

/**
 * The keyword group an AtomicPattern belongs to; carries the keyword's level.
 */
class UnionPattern {
	/**
	 * Fixed at construction; a new level needs a new UnionPattern.
	 */
	private final int level;

	UnionPattern(int level) {
		this.level = level;
	}

	public int getLevel() {
		return level;
	}
}
