/*
 * Signs text by hashing it with a secret key appended, and verifies by recomputing the signature
 * and comparing the strings. getBytes is also used by SignUtilsImpl for its byte conversions.
 */
package com.test.common.crypto;

import com.java.util.string.StringUtil;

import java.io.UnsupportedEncodingException;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * MD5签名：待签名串后接密钥，按编码取字节，签名为小写16进制的MD5值。
 */
public class MD5 {

	public static String sign(String text, String key, String charset) {
		try {
			// For text "a=1" and key "k", the digest covers the bytes of "a=1k".
			return DigestUtils.md5Hex(getBytes(text + key, charset));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return "";
		}
	}

	public static boolean verify(String text, String sign, String key, String charset) {
		return sign(text, key, charset).equals(sign);
	}

	/**
	 * 编码为空时用缺省编码
	 */
	static byte[] getBytes(String text, String charset) throws UnsupportedEncodingException {
		return StringUtil.isEmpty(charset) ? text.getBytes() : text.getBytes(charset);
	}
}
