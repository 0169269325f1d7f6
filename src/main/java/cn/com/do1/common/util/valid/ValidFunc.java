package cn.com.do1.common.util.valid;

/**
 * 校验方式
 */
public enum ValidFunc {
	/** 程序中直接写入 */
	Programm,
	/** 使用校验类型 */
	ValidType,
	/** 不校验 */
	NONE,
	/** 使用正则 */
	Regex
}
