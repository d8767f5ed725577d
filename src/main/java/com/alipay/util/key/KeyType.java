/*
 * Fixes each supported key kind to a JCA algorithm name and a size in bits.
 */
package com.alipay.util.key;

/**
 * 密钥类型：算法和密钥长度
 */
public enum KeyType {
	RSA1024("RSA", 1024), RSA2048("RSA", 2048), DSA1024("DSA", 1024);

	public final String algorithm;
	public final int keySize;

	private KeyType(String algorithm, int keySize) {
		this.algorithm = algorithm;
		this.keySize = keySize;
	}
}
