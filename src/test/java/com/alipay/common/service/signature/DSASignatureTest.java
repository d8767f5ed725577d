/*
 * Checks that DSASignature verifies only when the text, charset and key pair all match the signing
 * call, and that a key of the wrong type is rejected.
 */
package com.alipay.common.service.signature;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alipay.util.key.KeyTool;
import com.alipay.util.key.KeyType;

import org.junit.Test;

public class DSASignatureTest {
	private final DSASignature dsaSignature = new DSASignature();

	@Test
	public void signVerifiesOnlyTheSameTextCharsetAndKeyPair() throws Exception {
		// Index 0 is used as the private key and index 1 as the public key.
		String[] pair = KeyTool.generateKey(KeyType.DSA1024);
		String[] other = KeyTool.generateKey(KeyType.DSA1024);
		String sign = dsaSignature.sign("a=1&b=中文", pair[0], "GBK");
		assertTrue(dsaSignature.verify("a=1&b=中文", sign, pair[1], "GBK"));
		assertFalse(dsaSignature.verify("a=1&b=中文", sign, pair[1], "UTF-8"));
		assertFalse(dsaSignature.verify("a=1&b=中文!", sign, pair[1], "GBK"));
		assertFalse(dsaSignature.verify("a=1&b=中文", sign, other[1], "GBK"));
		// an empty charset means the default charset
		assertTrue(dsaSignature.verify("中文", dsaSignature.sign("中文", pair[0], ""), pair[1], null));
	}

	@Test(expected = SignatureException.class)
	public void malformedKeyRaisesSignatureException() throws Exception {
		// An RSA private key given to the DSA signer must raise SignatureException.
		dsaSignature.sign("a=1", KeyTool.generateKey(KeyType.RSA1024)[0], "UTF-8");
	}
}
