package cn.com.do1.common.util.security;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * RSA key pairs as Base64 text, and RSA (PKCS#1 v1.5) decryption with a Base64 private key.
 */
public class RSACryptUtil {

    /**
     * initKey stores under these names and the getters read them back, so both sides must use the
     * same names.
     */
    private static final String PUBLIC_KEY = "RSAPublicKey";
    private static final String PRIVATE_KEY = "RSAPrivateKey";
    /**
     * With a 2048-bit modulus one PKCS#1 v1.5 block is 256 bytes and carries at most 245 bytes of
     * plain data.
     */
    private static final int KEY_SIZE = 2048;

    /**
     * @return a fresh key pair, read with getPublicKey and getPrivateKey
     */
    public static Map<String, Object> initKey() throws NoSuchAlgorithmException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(KEY_SIZE);
        KeyPair pair = generator.generateKeyPair();
        Map<String, Object> keyMap = new HashMap<String, Object>();
        keyMap.put(PUBLIC_KEY, pair.getPublic());
        keyMap.put(PRIVATE_KEY, pair.getPrivate());
        return keyMap;
    }

    /** The Base64 text of the X.509 encoded public key of a map from initKey. */
    public static String getPublicKey(Map<String, Object> keyMap) {
        // A map without this entry fails here with NullPointerException.
        return Base64.getEncoder().encodeToString(((Key) keyMap.get(PUBLIC_KEY)).getEncoded());
    }

    /** The Base64 text of the PKCS#8 encoded private key of a map from initKey. */
    public static String getPrivateKey(Map<String, Object> keyMap) {
        return Base64.getEncoder().encodeToString(((Key) keyMap.get(PRIVATE_KEY)).getEncoded());
    }

    /** Decodes Base64 text; line breaks in it are ignored. */
    public static byte[] decryptBASE64(String text) {
        // The MIME decoder skips line breaks, so key text wrapped over several lines still
        // decodes.
        return Base64.getMimeDecoder().decode(text);
    }

    /**
     * @param privateKey the Base64 text that getPrivateKey gives
     */
    public static byte[] decryptByPrivateKey(byte[] data, String privateKey) throws GeneralSecurityException {
        PrivateKey key = KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(decryptBASE64(privateKey)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        // data must be exactly one 256-byte block for keys from initKey. A wrong key or altered
        // data throws instead of returning bytes.
        return cipher.doFinal(data);
    }
}
