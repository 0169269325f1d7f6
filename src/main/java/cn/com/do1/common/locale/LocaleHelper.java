/*
 * Loads one properties file per locale from a directory into a static map and looks up strings by
 * locale and key. getString throws for any locale init has not loaded, and a later file for the
 * same locale replaces an earlier one.
 */
package cn.com.do1.common.locale;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * 本地化资源文件读取辅助类
 */
public class LocaleHelper {
	private static Map<Locale,Properties> localePropertiesMap = new HashMap<Locale,Properties>();
	/**
	 * 本地化资源初始化
	 * @param strPath 指定的文件路径
	 */
	public static void init(String strPath) throws Exception{
		File refFile = new File(strPath);
		if(!refFile.exists() || !refFile.isDirectory()){
			throw new Exception("本地化资源初始化失败，指定的目录下没有找到资源文件");
		}
		for(File localeFile: refFile.listFiles()){
			Properties properties = new Properties();
			try (FileInputStream in = new FileInputStream(localeFile)) {
				properties.load(in);
			}
			
			// For messages-zh_CN.properties, splitting on '-' gives [messages, zh_CN.properties],
			// the last part split on '.' gives [zh_CN, properties], and zh_CN splits into language
			// zh and country CN.
			String[] parts = localeFile.getName().split("\\-");
			if( parts.length < 2 ) throw new Exception("本地化资源目录下的文件不符合规范:"+localeFile.getName());
			parts = parts[parts.length-1].split("\\.");
			
			if( parts.length < 2 ) throw new Exception("本地化资源目录下的文件不符合规范:"+localeFile.getName());
			String[] language = parts[0].split("_");
			
			if( language.length < 2 ) throw new Exception("本地化资源目录下的文件不符合规范:"+localeFile.getName());
			
			
			localePropertiesMap.put(new Locale(language[0],language[1]), properties);
		}
	}
	/**
	 * 读取指定的本地化资源内容
	 * @param locale	地区本地化信息
	 * @param code		代码标识
	 * @return	本地化后的字符串
	 */
	public static String getString(Locale locale,String code,String defaultStr) throws Exception{
		Properties properties = localePropertiesMap.get(locale) ;
		if( properties == null) throw new Exception("不支持的地区或地区资源未初始化");
		
		// With a null default, a missing key returns null.
		return defaultStr == null ? properties.getProperty(code) : properties.getProperty(code,defaultStr ); 
	}

}
