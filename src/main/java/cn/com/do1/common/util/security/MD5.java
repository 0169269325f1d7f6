package cn.com.do1.common.util.security;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * MD5 digests of strings.
 */
public class MD5 {

    /**
     * @param str the text, digested as UTF-8 bytes
     * @return the MD5 digest as 32 lower-case hex digits
     */
    public String getMD5ofStr(String str) {
        // The class keeps no state, so one instance can serve every caller.
        return DigestUtils.md5Hex(str);
    }
}
