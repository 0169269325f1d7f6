/*
 * Holds one code with its text per locale, filled from a map, from locale/text pairs, or by
 * setString, and read back per locale.
 */
package cn.com.do1.common.locale;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 支持国际化处理的字符串
 * 
 */
public class LocaleString {
	private String code;
	private int hash;
	private Map<Locale,String> map = new HashMap<Locale,String>();
	/**
	 * Only this constructor sets hash; the others leave it 0.
	 */
	public LocaleString(String code) {
		this.code = code;
		this.hash = code.hashCode();
	}
	public LocaleString(String code,Map<Locale,String> map) {
		this.code = code;
		this.map = map;
	}
	
	public LocaleString(String code,String...localAndStr) {
		this.code = code;
		// 参数按 地区, 字符串 成对给出
		for(int i=0;i+1<localAndStr.length;i+=2){
			map.put(new Locale(localAndStr[i]), localAndStr[i+1]);
		}
	}
	
	public void setString(Locale locale,String str){
		map.put(locale, str);
	}
	
	public String getString(Locale locale){
		return map.get( locale );
	}
	
}
