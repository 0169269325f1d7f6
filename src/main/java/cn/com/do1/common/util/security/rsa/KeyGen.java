package cn.com.do1.common.util.security.rsa;

import cn.com.do1.common.util.ByteUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.Random;

import org.apache.commons.codec.binary.Base64;

/*
 * 产生密钥的类
 */
public class KeyGen {

	/**
	 * 密钥种子含字符空间
	 */
	private static final String seedStr = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	/**
	 * @param args
	 * @throws Exception
	 */
	public static void main(String[] args) throws Exception {
		// Builds a 64-character seed from the 36 characters in seedStr, then writes a key pair
		// under a fixed directory.
		String keyinfo = KeyGen.genSeed(64); // 产生64个字符的密钥种子
		System.out.println(keyinfo);
		KeyGen keyGen = new KeyGen();
		keyGen.genKeys(keyinfo, "d:/temp/"); // 将密钥写入文件
	}

	/**
	 * @param keyLength
	 *            产生字符数
	 * @return 含字符数的字符串
	 */
	public static String genSeed(int keyLength) {
		char[] seedBase = seedStr.toCharArray(); // 字符种子数组
		char[] seedChar = new char[keyLength]; // 字符串将要返回字符集

		// SecureRandom gives each character an unpredictable, uniform pick from the 36 allowed
		// characters.
		Random random = new SecureRandom();
		for (int i = 0; i < keyLength; i++) {
			seedChar[i] = seedBase[random.nextInt(seedStr.length())];
		}

		return new String(seedChar);
	}

	/**
	 * @param keyInfo
	 *            密钥种子
	 * @throws Exception
	 */
	public void genKeys(String keyInfo) throws Exception {
		// The keys go to the working directory, as ".pk" and ".sk".
		genKeys(keyInfo, System.getProperty("user.dir") + File.separator);
	}

	/**
	 * @param keyInfo
	 *            密钥种子
	 * @param path
	 *            将要保存的路径
	 * @throws Exception
	 */
	public void genKeys(String keyInfo, String path) throws Exception {
		// The directory is created from path, but files are written to path + ".pk" and path +
		// ".sk", so with "d:/temp/" they land inside it as ".pk" and ".sk".
		File secDir = new File(path); // 安全文件路径
		if (!secDir.exists()) {
			secDir.mkdirs();
		}

		KeyPairGenerator keygen = KeyPairGenerator.getInstance("RSA");
		// 密钥长度2048位
		SecureRandom random = new SecureRandom();
		// 2048-bit RSA keys; the seed argument keyInfo is not used in generation.
		keygen.initialize(2048, random);
		KeyPair kp = keygen.generateKeyPair();
		PublicKey publicKey = kp.getPublic();
		System.out.println(ByteUtil.byteToHex(publicKey.getEncoded()));
		saveFile(publicKey, path + ".pk");
		PrivateKey privateKey = kp.getPrivate();
		// Only where the private key was written is printed, never the key itself.
		System.out.println(path + ".sk");
		saveFile(privateKey, path + ".sk");

	}

	/**
	 * 解析Base64编码的公钥字符串为公钥对象
	 * 
	 * @param key
	 * @return PublicKey
	 * @throws Exception
	 */
	public static PublicKey getPublicKey(String key) throws Exception {

		// Expects Base64 of an X.509 SubjectPublicKeyInfo encoding, as returned by
		// PublicKey.getEncoded().
		byte[] keyBytes = Base64.decodeBase64(key);

		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);

		KeyFactory keyFactory = KeyFactory.getInstance("RSA");

		return keyFactory.generatePublic(keySpec);
	}

	// 将密钥对象序列化写入文件
	private void saveFile(Object obj, String fileName) throws Exception {
		// Keys are written with Java serialization, so reading them back needs ObjectInputStream
		// and a compatible JDK.
		ObjectOutputStream output = new ObjectOutputStream(new FileOutputStream(
				fileName));
		output.writeObject(obj);
		output.close();
	}
}
