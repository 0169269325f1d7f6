package cn.com.do1.common.parser.java;

/**
 * Describes the input token stream.
 */

public class MyToken extends Token 
{
 
	 /**
	  * Kind and image are set directly on the inherited Token fields.
	  */
	 public MyToken(int kind, String image) {
	        this.kind = kind;  
	        this.image = image;
	    }

	    /**
	     * Every instance starts with realKind 126 and nothing shown changes it.
	     */
	    int realKind = 126;

	    /**
	     * Returns a new <code>Token</code> object, by default. However, if you
	     * want, you can create and return subclass objects based on the value of
	     * <code>ofKind</code>. Simply add the cases to the switch for all those
	     * special cases.
	     * For example, if you have a subclass of <code>Token</code> called
	     * <code>IDToken</code> that you want to create if <code>ofKind</code>
	     * is ID, simlpy add something like :
	     *
	     *    case JavaParserConstants.ID : return new IDToken(ofKind, image);
	     *
	     * to the following switch statement. Then you can cast matchedToken
	     * variable to the appropriate type and use sit in your lexical actions.
	     */
	     public static final Token newToken(int ofKind, String tokenImage) 
	     {
	        switch(ofKind)
	        {
	          default : return new MyToken(ofKind, tokenImage);
	        }
	    }

}
