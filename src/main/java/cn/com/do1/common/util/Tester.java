/*
 * Exercises KeywordFilter by registering one keyword at level 1, fifty suffixed variants at level
 * 5 and "CODE" at level 1. It then times ten parses of a long text that ends with the keyword,
 * clears the filter and parses two short strings. After each parse it prints the size of levelSet
 * and, in the loop, the elapsed milliseconds.
 */
package cn.com.do1.common.util;

import java.util.Vector;

class Tester{
    public static void main(String[] args){
	    KeywordFilter filterEngine = new KeywordFilter();
	    String keyword = "这是什么呀";
	    String articl1 = "asdfadfasdfasdfasaaaaaaasddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddd这是什么呀";
	    
	    StringBuilder buffer = new StringBuilder();
	    Vector<Integer> levelSet = new Vector<Integer>();
	    try{
		filterEngine.addFilterKeyWord(keyword,1);
		// Each variant is the keyword plus "5" plus the index, for example i = 0 gives "这是什么呀50"
		// and i = 49 gives "这是什么呀549", so all share the base keyword as a prefix.
		for(int i =0;i<50;i++)
		    filterEngine.addFilterKeyWord(keyword+"5"+i,5);

		buffer.append(articl1);
		
	    }catch(Exception e){
		System.out.println("读取文件IO异常!!!");
		e.printStackTrace();
	    }	

	    // Registered outside the try, so it is added even if an earlier add threw.
	    filterEngine.addFilterKeyWord("CODE",1);

	    for (int i = 0;i<10;i++){
	    	// Time is taken per iteration; levelSet is not cleared inside this loop.
	    	long start = System.currentTimeMillis();
	    
			filterEngine.parse(buffer.toString(),levelSet);
			System.out.println("a####rticle.txt test:levelSet.size="+levelSet.size()+"\n this article's content: ");
			System.out.println(System.currentTimeMillis() - start);
	    }
	    
	    // After clear every keyword, "CODE" too, is gone, so the later parses should find no keywords.
	    filterEngine.clear();
	    levelSet.clear();

	    filterEngine.parse("我我我 你你你 他他他",levelSet);
	    System.out.println("test:levelSet.size="+levelSet.size());
	    levelSet.clear();
	    
	    filterEngine.parse("a'b'c a b c",levelSet);
	    System.out.println("test:tz levelSet.size="+levelSet.size());
	   
	}
	

}
