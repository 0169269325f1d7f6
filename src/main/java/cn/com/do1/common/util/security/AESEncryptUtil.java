package cn.com.do1.common.util.security;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption under a key derived from a text: the first 16 bytes of the SHA-256 of its UTF-8
 * bytes. The result is a random 12-byte IV followed by the AES/GCM cipher text with its 16-byte tag,
 * so data that was not encrypted under the same key is recognised and does not decrypt.
 */
public class AESEncryptUtil {

    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;
    /**
     * One generator is shared by all calls. SecureRandom may be used from several threads.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * @return IV and cipher text of data under the key derived from key
     */
    public static byte[] encrypt(byte[] data, String key) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            // Each call draws a fresh IV, so the same data encrypts differently every time. GCM
            // must not reuse an IV under one key.
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, deriveKey(key), new GCMParameterSpec(TAG_BITS, iv));
            byte[] enc = cipher.doFinal(data);
            // The IV fills bytes 0 to 11 and the cipher text with its tag follows. For example, 5
            // bytes of data give 12 + 5 + 16 = 33 bytes.
            byte[] out = Arrays.copyOf(iv, IV_LENGTH + enc.length);
            System.arraycopy(enc, 0, out, IV_LENGTH, enc.length);
            return out;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("AES encryption failed", e);
        }
    }

    /**
     * @return the plain data, or null when data is not something encrypt produced under key
     */
    public static byte[] decrypt(byte[] data, String key) {
        // The shortest output of encrypt is 28 bytes: the IV plus the tag of empty data.
        if (data == null || data.length < IV_LENGTH + TAG_BITS / 8) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The IV is read from the first 12 bytes. doFinal checks the tag over the rest and
            // throws on any mismatch, which becomes null.
            cipher.init(Cipher.DECRYPT_MODE, deriveKey(key), new GCMParameterSpec(TAG_BITS, data, 0, IV_LENGTH));
            return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    private static SecretKeySpec deriveKey(String key) throws GeneralSecurityException {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        // Only 16 of the 32 hash bytes are kept, so the key is AES-128. A null key throws
        // NullPointerException.
        return new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
    }
}
