/*
 * Declares key, content and RsaMessage fields; both text getters return null and both content
 * methods leave every field unchanged.
 */
package cn.com.do1.common.util.security;

import cn.com.do1.common.util.security.rsa.RsaMessage;

public class SecurityFile {
	private String key;
	private String content;
	private RsaMessage rsaMessage;
	public String getSecurityText() {
		return null;
	}

	public String getNormalText() {
		return null;
	}
	public void setContent(String txt) {
	}
	public void appendContent(String txt) {
	}
}
