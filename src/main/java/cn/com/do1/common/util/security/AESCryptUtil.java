package cn.com.do1.common.util.security;

import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC with a given key and IV, and the Base64 text form used to carry the results.
 */
public class AESCryptUtil {

    private static final int BLOCK = 16;

    /**
     * @param zeroPadding true pads data with zero bytes to whole blocks; false uses PKCS5 padding
     */
    public static byte[] encrypt(byte[] data, byte[] key, boolean zeroPadding, byte[] iv) throws GeneralSecurityException {
        if (zeroPadding) {
            // Rounds the length up to a whole number of 16-byte blocks. For example, 20 bytes
            // become 32, while 16 and 0 stay as they are.
            int len = (data.length + BLOCK - 1) / BLOCK * BLOCK;
            return cipher(Cipher.ENCRYPT_MODE, key, true, iv).doFinal(Arrays.copyOf(data, len));
        }
        return cipher(Cipher.ENCRYPT_MODE, key, false, iv).doFinal(data);
    }

    /**
     * @param zeroPadding true strips the trailing zero bytes of zero padding; false expects PKCS5 padding
     */
    public static byte[] decrypt(byte[] data, byte[] key, boolean zeroPadding, byte[] iv) throws GeneralSecurityException {
        // With zeroPadding the cipher runs without padding, so data must be a whole number of
        // 16-byte blocks.
        byte[] plain = cipher(Cipher.DECRYPT_MODE, key, zeroPadding, iv).doFinal(data);
        if (!zeroPadding) {
            return plain;
        }
        int len = plain.length;
        // Every trailing zero byte is removed. Data that itself ends in zero bytes comes back
        // without them.
        while (len > 0 && plain[len - 1] == 0) {
            len--;
        }
        return Arrays.copyOf(plain, len);
    }

    public static String encryptBASE64(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    /** Decodes Base64 text; line breaks in it are ignored. */
    public static byte[] decryptBASE64(String text) {
        return Base64.getMimeDecoder().decode(text);
    }

    private static Cipher cipher(int mode, byte[] key, boolean noPadding, byte[] iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(noPadding ? "AES/CBC/NoPadding" : "AES/CBC/PKCS5Padding");
        // AES needs a key of 16, 24 or 32 bytes and CBC needs a 16-byte IV. Other lengths make
        // init throw.
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
