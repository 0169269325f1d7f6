/*
 * Holds localized message keys; each constant's value is its own name.
 */
package cn.com.do1.common.locale;

public class LocaleCode {
	
	/**
	 * 版本过旧，请立即更新
	 */
	public static String TIP_VER_TOO_LOW = "TIP_VER_TOO_LOW";

}
