package cn.com.do1.common.parser.java;

/**
 * A token of the input stream: its kind and the text it was read from.
 */
public class Token {

	/** The kind of this token. */
	public int kind;

	/** The text of this token. */
	public String image;
}
