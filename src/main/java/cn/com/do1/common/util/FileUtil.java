package cn.com.do1.common.util;

import java.io.File;

/**
 * Holds the platform file separator as a static field.
 */
public class FileUtil {
	/** The platform's file separator. */
	public static String separator = File.separator;
}
