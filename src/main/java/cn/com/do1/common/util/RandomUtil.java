/*
 * Builds a random decimal string from 0 to num using SecureRandom.
 */
package cn.com.do1.common.util;

import java.security.SecureRandom;

public class RandomUtil {
	/**
	 * 生成0到num之间的随机数字串，不足6位时加上100000
	 */
	public static String getNum(int num) throws Exception {
		double rnum =  new SecureRandom().nextDouble()*num;
		long pnum = Math.round(rnum);
		String pass = String.valueOf(pnum);
		// E.g. num 999999 drawing 4321 gives 104321.
		if(pass.length()<6){
		pnum = pnum + 100000;
		pass = String.valueOf(pnum);
		}
	    return pass;
}
}
