/*
 * A thin static wrapper that hands byte encoding and decoding straight to commons-codec.
 */
package com.test.common.crypto;

/**
 * 标准Base64编码/解码(commons-codec)，编码结果为一行。
 */
public class Base64 {

	public static String encode(byte[] data) {
		return org.apache.commons.codec.binary.Base64.encodeBase64String(data);
	}

	/**
	 * 非Base64字符(如换行)被忽略
	 */
	public static byte[] decode(String text) {
		return org.apache.commons.codec.binary.Base64.decodeBase64(text);
	}
}
