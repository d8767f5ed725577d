/*
 * Implements the contract with the JCA. Content bytes come from MD5.getBytes under the static
 * charset, keys are decoded from Base64 on every call, and every exception is printed and
 * swallowed. Signatures and ciphertext leave as Base64, while decrypted bytes leave as a string in
 * the same charset.
 */
package com.test.common.crypto;

import com.java.util.string.StringUtil;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * RSA私钥为Base64的PKCS#8，公钥为Base64的X.509，签名为Base64；算法为空时用SHA1withRSA。
 * 加密(如DESede)的密钥取密钥文本的字节，密文为Base64。
 */
public class SignUtilsImpl implements SignUtils {

	/**
	 * 待签名、加解密文本的编码，为空时用缺省编码(静态，对所有使用者生效)
	 */
	public static String charset = "";

	public String sign(String content, String privateKey, String algorithm) {
		try {
			Signature signature = Signature.getInstance(StringUtil.isEmpty(algorithm) ? "SHA1withRSA" : algorithm);
			// The private key is rebuilt from its Base64 text on every call; a key that does not
			// parse falls into the catch and yields "".
			signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey))));
			signature.update(MD5.getBytes(content, charset));
			return Base64.encode(signature.sign());
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public boolean verify(String content, String sign, String publicKey, String algorithm) {
		try {
			Signature signature = Signature.getInstance(StringUtil.isEmpty(algorithm) ? "SHA1withRSA" : algorithm);
			signature.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey))));
			signature.update(MD5.getBytes(content, charset));
			return signature.verify(Base64.decode(sign));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public String encrypt(String input, String key, String algorithm) {
		try {
			return Base64.encode(getCipher(Cipher.ENCRYPT_MODE, key, algorithm).doFinal(MD5.getBytes(input, charset)));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public String decrypt(String input, String key, String algorithm) {
		try {
			byte[] plain = getCipher(Cipher.DECRYPT_MODE, key, algorithm).doFinal(Base64.decode(input));
			// Decodes with the same charset rule used when encrypting, so encrypt and decrypt must
			// see the same charset value for text to survive the round trip.
			return StringUtil.isEmpty(charset) ? new String(plain) : new String(plain, charset);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 3DES密钥为24字节：密钥文本的字节不足补0，超出截去
	 */
	private Cipher getCipher(int mode, String key, String algorithm) throws Exception {
		// The same algorithm string names the cipher transformation here and the key algorithm on
		// the next line.
		Cipher cipher = Cipher.getInstance(algorithm);
		// For key "abc", copyOf gives its 3 bytes followed by 21 zero bytes; a 30-byte key keeps
		// only its first 24.
		cipher.init(mode, new SecretKeySpec(Arrays.copyOf(MD5.getBytes(key, charset), 24), algorithm));
		return cipher;
	}
}
