/*
 * Signs and verifies text with DSA through the JCA: a Base64 key is decoded into a private or
 * public key, getBytes turns the text into bytes, and a Base64 signature is produced or checked.
 * Every failure, from bad Base64 to an unknown charset, is rethrown as this package's
 * SignatureException.
 */
package com.alipay.common.service.signature;

import com.alipay.common.service.digister.DSAService;
import com.java.util.string.StringUtil;
import com.test.common.crypto.Base64;

import java.io.UnsupportedEncodingException;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * DSA签名/验签：私钥为Base64的PKCS#8，公钥为Base64的X.509，签名为Base64；编码为空时用缺省编码。
 */
public class DSASignature implements Signature {

	/**
	 * The key must decode to a PKCS#8 DSA private key; each call creates its own Signature object,
	 * so nothing is kept between calls.
	 */
	public String sign(String originalString, String key, String inputCharset) throws SignatureException {
		try {
			java.security.Signature signature = java.security.Signature.getInstance(DSAService.DSA_ALGORITHM_NAME);
			signature.initSign(KeyFactory.getInstance("DSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(key))));
			signature.update(getBytes(originalString, inputCharset));
			return Base64.encode(signature.sign());
		} catch (Exception e) {
			throw new SignatureException(e);
		}
	}

	public boolean verify(String originalString, String signature, String key, String inputCharset) throws SignatureException {
		try {
			java.security.Signature verifier = java.security.Signature.getInstance(DSAService.DSA_ALGORITHM_NAME);
			verifier.initVerify(KeyFactory.getInstance("DSA").generatePublic(new X509EncodedKeySpec(Base64.decode(key))));
			verifier.update(getBytes(originalString, inputCharset));
			// A well-formed signature that does not match gives false, while one that cannot be
			// parsed throws and is wrapped below.
			return verifier.verify(Base64.decode(signature));
		} catch (Exception e) {
			throw new SignatureException(e);
		}
	}

	private byte[] getBytes(String content, String charset) throws UnsupportedEncodingException {
		// When StringUtil.isEmpty accepts the charset, the platform default encoding is used, so
		// signer and verifier must share that default.
		return StringUtil.isEmpty(charset) ? content.getBytes() : content.getBytes(charset);
	}
}
