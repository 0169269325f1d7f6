package cn.com.do1.common.common;

import java.io.File;
import java.net.URL;

public class ConstConfig {
	/** The application's file root: the directory of the classpath root (no trailing separator). */
	public static String fileRoot = findFileRoot();

	/**
	 * Runs once when the class loads and never returns null; the last fallback is the working
	 * directory.
	 */
	private static String findFileRoot() {
		try {
			// The thread's context loader comes first, then this class's own loader.
			ClassLoader loader = Thread.currentThread().getContextClassLoader();
			if (loader == null)
				loader = ConstConfig.class.getClassLoader();
			URL root = loader == null ? null : loader.getResource("");
			// Only a file URL maps to a directory; a jar or other root falls through to the code
			// source.
			if (root != null && "file".equals(root.getProtocol()))
				return new File(root.toURI()).getAbsolutePath();
		} catch (Exception e) {
			// fall back to the code source below
		}
		try {
			URL src = ConstConfig.class.getProtectionDomain().getCodeSource().getLocation();
			File file = new File(src.toURI());
			// A jar's code source is the jar file itself, so its parent directory is used.
			return (file.isDirectory() ? file : file.getParentFile()).getAbsolutePath();
		} catch (Exception e) {
			// Reached when the code source cannot become a file, for example when it is null.
			return new File(System.getProperty("user.dir")).getAbsolutePath();
		}
	}
}
