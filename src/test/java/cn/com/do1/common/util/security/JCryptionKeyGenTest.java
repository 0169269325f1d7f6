/*
 * Tests an RSA then AES key exchange: the servlet hands out a public key, takes an RSA-wrapped
 * random secret in a handshake, and answers with a challenge encrypted under that secret. The
 * filter then decrypts an encrypted query parameter and forwards to the path with the plain query,
 * while requests without it go down the chain untouched. KeyGen is checked for seed text, key
 * files written as serialized objects, quiet output and public key parsing.
 */
package cn.com.do1.common.util.security;

import static org.junit.Assert.*;

import cn.com.do1.common.util.ByteUtil;
import cn.com.do1.common.util.security.rsa.KeyGen;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.PrintStream;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import net.sf.json.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

public class JCryptionKeyGenTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * All requests in a test use this one session, so they are seen as one client across the
	 * handshake and filter calls.
	 */
	private final MockHttpSession session = new MockHttpSession();

	/**
	 * Parameters are given as name and value pairs in turn; the servlet path is set to the same
	 * path.
	 */
	private MockHttpServletRequest request(String path, String... params) {
		MockHttpServletRequest req = new MockHttpServletRequest("GET", path);
		req.setServletPath(path);
		req.setSession(session);
		for (int i = 0; i < params.length; i += 2)
			req.setParameter(params[i], params[i + 1]);
		return req;
	}

	/**
	 * Runs the servlet once and returns one field of its JSON reply.
	 */
	private String call(MockHttpServletRequest req, String field) throws Exception {
		MockHttpServletResponse resp = new MockHttpServletResponse();
		new JCryptionServlet().service(req, resp);
		return JSONObject.fromObject(resp.getContentAsString()).getString(field);
	}

	@Test
	public void handshakeThenFilterForwardsDecryptedQuery() throws Exception {
		String pub = call(request("/jc", "getPublicKey", "1"), "publickey");
		byte[] keyBs = new byte[32];
		new SecureRandom().nextBytes(keyBs);
		Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		rsa.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(pub))));
		// The secret is RSA-encrypted with the servlet's public key and sent Base64 encoded.
		String challenge = call(request("/jc", "handshake", "1", "key", Base64.getEncoder().encodeToString(rsa.doFinal(keyBs))), "challenge");
		Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
		aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBs, 0, 16, "AES"), new IvParameterSpec(keyBs, 16, 16));
		// The challenge decrypts to the same 32 bytes, which shows the servlet recovered the
		// secret.
		assertArrayEquals(keyBs, aes.doFinal(Base64.getDecoder().decode(challenge)));

		aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBs, 0, 16, "AES"), new IvParameterSpec(keyBs, 16, 16));
		// The query is encrypted with the same key and IV and sent as the jCryption parameter.
		String query = Base64.getEncoder().encodeToString(aes.doFinal("a=1&b=x".getBytes()));
		MockHttpServletResponse resp = new MockHttpServletResponse();
		MockFilterChain chain = new MockFilterChain();
		new JCryptionFilter().doFilter(request("/do.action", "jCryption", query), resp, chain);
		// The filter forwards to the path plus the decrypted query and does not call the chain.
		assertEquals("/do.action?a=1&b=x", resp.getForwardedUrl());
		assertNull(chain.getRequest());

		MockHttpServletRequest plain = request("/do.action", "a", "1");
		new JCryptionFilter().doFilter(plain, resp = new MockHttpServletResponse(), chain = new MockFilterChain());
		// Without a jCryption parameter the same request object goes down the chain and nothing is
		// forwarded.
		assertSame(plain, chain.getRequest());
		assertNull(resp.getForwardedUrl());
	}

	@Test
	public void keyGenSeedKeysAndPublicKeyText() throws Exception {
		// A seed of 64 characters uses only digits and upper-case letters.
		assertTrue(KeyGen.genSeed(64).matches("[0-9A-Z]{64}"));
		String path = tmp.getRoot() + "/keys/k";
		// Standard output is captured while keys are made and always put back in finally.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			new KeyGen().genKeys("seed", path);
		} finally {
			System.setOut(out);
		}
		// The keys folder did not exist before, so genKeys makes it; keys are stored as serialized
		// objects in files ending .pk and .sk.
		RSAPublicKey pk = (RSAPublicKey) new ObjectInputStream(new FileInputStream(path + ".pk")).readObject();
		RSAPrivateKey sk = (RSAPrivateKey) new ObjectInputStream(new FileInputStream(path + ".sk")).readObject();
		assertEquals(pk.getModulus(), sk.getModulus());
		assertEquals(2048, pk.getModulus().bitLength());
		// The private key's hex form must not appear in what genKeys printed.
		assertFalse(printed.toString().contains(ByteUtil.byteToHex(sk.getEncoded())));
		// Base64 X.509 text of the public key parses back to an equal key.
		assertEquals(pk, KeyGen.getPublicKey(Base64.getEncoder().encodeToString(pk.getEncoded())));

		String dir = System.getProperty("user.dir");
		// The one-argument genKeys writes into user.dir, which is pointed at the temp folder and
		// restored afterwards; the private key file there is named ".sk".
		System.setProperty("user.dir", tmp.getRoot().getPath());
		try {
			new KeyGen().genKeys("seed");
		} finally {
			System.setProperty("user.dir", dir);
		}
		assertTrue(new File(tmp.getRoot(), ".sk").isFile());
	}
}
