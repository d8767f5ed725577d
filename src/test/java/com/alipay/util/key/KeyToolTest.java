/*
 * Exercises KeyTool for every KeyType. Each generated pair is two single-line Base64 strings, with
 * the public key second, and that key must parse as X.509 with the type's key size. checkKey must
 * accept a pair made together and reject a key mixed with one from a second pair. For a key of the
 * wrong type or an unparsable public key, it must throw InvalidKeyException whose message starts
 * with the matching format text.
 */
package com.alipay.util.key;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.test.common.crypto.Base64;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import org.junit.Test;

public class KeyToolTest {

	@Test
	public void generatedPairsMatchAndCrossedPairsDoNot() throws Exception {
		for (KeyType type : KeyType.values()) {
			String[] pair = KeyTool.generateKey(type);
			// A second pair of the same type supplies keys that must not match the first pair.
			String[] other = KeyTool.generateKey(type);
			assertFalse(type.name(), (pair[0] + pair[1]).contains("\n"));
			PublicKey pub = KeyFactory.getInstance(type.algorithm).generatePublic(new X509EncodedKeySpec(Base64.decode(pair[1])));
			// RSA size is the modulus length; DSA size is the bit length of the prime p.
			assertEquals(type.keySize, pub instanceof RSAPublicKey ? ((RSAPublicKey) pub).getModulus().bitLength()
					: ((DSAPublicKey) pub).getParams().getP().bitLength());
			assertTrue(type.name(), KeyTool.checkKey(type, pair[0], pair[1]));
			assertFalse(type.name(), KeyTool.checkKey(type, pair[0], other[1]));
			assertFalse(type.name(), KeyTool.checkKey(type, other[0], pair[1]));
		}
	}

	@Test
	public void malformedOrWrongTypeKeysRaiseInvalidKeyWithAMessage() throws Exception {
		String[] rsa = KeyTool.generateKey(KeyType.RSA1024);
		try {
			// An RSA key pair checked as DSA must fail with the private-key message.
			KeyTool.checkKey(KeyType.DSA1024, rsa[0], rsa[1]);
			fail();
		} catch (InvalidKeyException e) {
			assertTrue(e.getMessage().startsWith("私钥格式不正确"));
		}
		try {
			// Only the public key is replaced, by Base64 text that is not a key, so the public-key
			// message is expected.
			KeyTool.checkKey(KeyType.RSA1024, rsa[0], "bm90IGEga2V5");
			fail();
		} catch (InvalidKeyException e) {
			assertTrue(e.getMessage().startsWith("公钥格式不正确"));
		}
	}
}
