package cn.com.do1.common.util.security.rsa;

/**
 * An RSA message; only the type of SecurityFile's field.
 */
public class RsaMessage {
}
