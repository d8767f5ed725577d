/*
 * Tests SignUtilsImpl and the MD5 and Base64 helpers. RSA signatures are made with fresh key pairs
 * and must verify only for the same text, the same charset and the matching public key. Triple DES
 * round-trips with the key text, and MD5 signs the text followed by the key. SignUtilsImpl.charset
 * is static, so each test sets it and the After method clears it to an empty string.
 */
package com.test.common.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.alipay.util.key.KeyTool;
import com.alipay.util.key.KeyType;

import java.nio.charset.Charset;

import org.junit.After;
import org.junit.Test;

public class SignUtilsImplTest {
	private final SignUtils signUtils = new SignUtilsImpl();

	@After
	public void resetCharset() {
		SignUtilsImpl.charset = "";
	}

	@Test
	public void rsaSignVerifiesOnlyTheSameTextCharsetAndKeyPair() throws Exception {
		// The sign and verify calls use the first element as the private key and the second as the
		// public key.
		String[] pair = KeyTool.generateKey(KeyType.RSA1024);
		String[] other = KeyTool.generateKey(KeyType.RSA1024);
		SignUtilsImpl.charset = "UTF-8";
		String sign = signUtils.sign("a=1&b=中文", pair[0], "");
		assertTrue(signUtils.verify("a=1&b=中文", sign, pair[1], "SHA1withRSA"));
		assertFalse(signUtils.verify("a=1&b=中文!", sign, pair[1], ""));
		assertFalse(signUtils.verify("a=1&b=中文", sign, other[1], ""));
		SignUtilsImpl.charset = "GBK";
		// GBK gives 中文 different bytes from UTF-8, so the same signature no longer matches.
		assertFalse(signUtils.verify("a=1&b=中文", sign, pair[1], ""));
		// bad input gives "" or false, never an exception
		assertEquals("", signUtils.sign("a=1", "not a key", ""));
		assertFalse(signUtils.verify("a=1", null, pair[1], ""));
	}

	@Test
	public void tripleDesRoundTripsWithTheKeyTextOnly() {
		SignUtilsImpl.charset = "UTF-8";
		String cipher = signUtils.encrypt("订单=1", "merchant-key", "DESede");
		assertNotEquals("订单=1", cipher);
		assertEquals("订单=1", signUtils.decrypt(cipher, "merchant-key", "DESede"));
		// With the wrong key, decrypt gives an empty string rather than an exception.
		assertEquals("", signUtils.decrypt(cipher, "another-key", "DESede"));
	}

	@Test
	public void md5SignIsLowerHexOfTextFollowedByKeyInTheCharset() {
		// md5("123456")
		assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5.sign("123", "456", "UTF-8"));
		// The ASCII text has the same bytes in GBK and UTF-8, so verification still matches.
		assertTrue(MD5.verify("123", "e10adc3949ba59abbe56e057f20f883e", "456", "GBK"));
		assertFalse(MD5.verify("124", "e10adc3949ba59abbe56e057f20f883e", "456", "UTF-8"));
		// The Chinese text has different bytes in UTF-8 and GBK, so the digests differ.
		assertNotEquals(MD5.sign("中文", "k", "UTF-8"), MD5.sign("中文", "k", "GBK"));
		// an empty charset (RSAComposite's radios) means the default charset
		assertEquals(MD5.sign("中文", "k", Charset.defaultCharset().name()), MD5.sign("中文", "k", ""));
	}

	@Test
	public void base64IsStandardAndOneLine() throws Exception {
		// The '/' in the expected text shows the standard alphabet, not the URL-safe one.
		assertEquals("5Lit5paHPz4/", Base64.encode("中文?>?".getBytes("UTF-8")));
		// decode skips the CRLF inside the text.
		assertEquals("中文?>?", new String(Base64.decode("5Lit5paH\r\nPz4/"), "UTF-8"));
	}
}
