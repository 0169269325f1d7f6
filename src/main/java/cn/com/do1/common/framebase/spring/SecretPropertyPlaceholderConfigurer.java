/*
 * Spring placeholder configurer that decrypts property values marked with an "{encrypted}" prefix
 * before normal placeholder conversion. To decrypt, it strips the prefix, Base64-decodes the rest,
 * passes the bytes and the property name to AESEncryptUtil, and turns the result back into a
 * string. encrypt runs the same steps in reverse: UTF-8 bytes, AES with the property name, Base64,
 * then the prefix. Both directions use the property name.
 */
package cn.com.do1.common.framebase.spring;

import cn.com.do1.common.util.AssertUtil;
import cn.com.do1.common.util.security.AESEncryptUtil;
import cn.com.do1.common.util.string.StringUtil;

import java.io.UnsupportedEncodingException;
import java.util.Properties;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.config.PropertyPlaceholderConfigurer;

/**
 * The Class SecretPropertyPlaceholderConfigurer.
 * 
 */
public class SecretPropertyPlaceholderConfigurer extends
		PropertyPlaceholderConfigurer {
	
	/** The Constant log. */
	private static final Logger log = LoggerFactory
			.getLogger(SecretPropertyPlaceholderConfigurer.class);
	
	/** The Constant ENCRYPTED_IDENTIFIES. */
	private static final String ENCRYPTED_IDENTIFIES = "{encrypted}";

	/**
	 * Reads the property and converts (decrypts) its value.
	 */
	public String getProperty(Properties props, String key) {
		// Reads the raw value and sends it through the same decrypt-then-convert path that Spring
		// uses for placeholders.
		String value = props.getProperty(key);
		return convertProperty(key, value);
	}

	/* (non-Javadoc)
	 * @see org.springframework.beans.factory.config.PropertyResourceConfigurer#convertProperty(java.lang.String, java.lang.String)
	 */
	@Override
	protected String convertProperty(String propertyName, String propertyValue) {
		propertyValue = decrypt(propertyName, propertyValue);
		// Decryption happens first, so the parent's conversion always sees plain text.
		return super.convertProperty(propertyName, propertyValue);
	}

	/**
	 * Decrypt.
	 * 
	 * @param propertyName 属性名
	 * @param value 属性值
	 * @return the string
	 */
	public static String decrypt(String propertyName, String value) {
		if (!StringUtil.isNullEmpty(value)
				&& (value.startsWith(ENCRYPTED_IDENTIFIES))) {
			// Only prefixed values reach this point; for example "{encrypted}QUJD" becomes "QUJD"
			// before Base64 decoding.
			value = value.substring(ENCRYPTED_IDENTIFIES.length());
			Base64 base64 = new Base64();
			byte data[] = base64.decode(value);
			data = AESEncryptUtil.decrypt(data, propertyName);
			// If decryption yields empty data, the method returns the Base64 text without its
			// prefix.
			if (!AssertUtil.isEmpty(data))
				value = StringUtil.byteArrayToString(data);
			return value;
		} else {
			return value;
		}
	}
	
	/**
	 * Encrypt.
	 * 
	 * @param propertyName 属性名
	 * @param propertyValue 属性值
	 * @return the string
	 */
	public static String encrypt(String propertyName, String propertyValue) {
		byte[] data = null;
		try {
			// UTF-8 is a standard charset in Java, so the fallback to platform default bytes is
			// not expected to run.
			data = propertyValue.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			data = propertyValue.getBytes();
		}

		data = AESEncryptUtil.encrypt(data, propertyName);
		Base64 base64 = new Base64();
		// The prefix is added so that decrypt recognizes the output.
		return ENCRYPTED_IDENTIFIES + base64.encodeAsString(data);
	}

	/**
	 * Main.
	 * 
	 * @param args
	 *            the args
	 */
	public static void main(String[] args) {
		System.out.println(encrypt("jdbc.username", "dqdp"));
	}
}
