/*
 * Contract for RSA signing and verification and for symmetric encryption, with each method taking
 * its key and algorithm name on every call.
 */
package com.test.common.crypto;

/**
 * RSA签名/验签与对称加密/解密；出错时返回""或false，不抛异常。
 */
public interface SignUtils {

	public String sign(String content, String privateKey, String algorithm);

	public boolean verify(String content, String sign, String publicKey, String algorithm);

	public String encrypt(String input, String key, String algorithm);

	public String decrypt(String input, String key, String algorithm);
}
