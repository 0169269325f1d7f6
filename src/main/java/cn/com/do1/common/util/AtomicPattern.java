/*
 * Tests whether a string ends with the wrapped pattern's text, ignoring case, and records the
 * union pattern it belongs to.
 */
package cn.com.do1.common.util;

class AtomicPattern {
	private Pattern pattern;
	
	public UnionPattern belongUnionPattern;
	
	public boolean findMatchInString(String str){
		if(pattern.str.length() >  str.length()){
			return false;
		}
		int beginIndex = str.length()-pattern.str.length();
		String equalLengthStr = str.substring(beginIndex);
		if(pattern.str.equalsIgnoreCase(equalLengthStr)){
			return true;
		}
		return false;
	}
	AtomicPattern(Pattern pattern){
		this.pattern  = pattern;
	}
	public UnionPattern getBelongUnionPattern() {
		return belongUnionPattern;
	}
	public void setBelongUnionPattern(UnionPattern belongUnionPattern) {
		this.belongUnionPattern = belongUnionPattern;
	}
	public Pattern getPattern() {
		return pattern;
	}
	public void setPattern(Pattern pattern) {
		this.pattern = pattern;
	}
	
	
	
}
