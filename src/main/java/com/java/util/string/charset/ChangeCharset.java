/*
 * A stateless singleton that round-trips a string through its bytes in GBK or UTF-8.
 */
package com.java.util.string.charset;

import java.io.UnsupportedEncodingException;

/**
 * 字符串经指定编码的字节转换
 */
public class ChangeCharset {

	private static ChangeCharset instance = new ChangeCharset();

	public static ChangeCharset getInstance() {
		return instance;
	}

	public String toGBK(String str) throws UnsupportedEncodingException {
		return changeCharset(str, "GBK");
	}

	public String toUTF_8(String str) throws UnsupportedEncodingException {
		return changeCharset(str, "UTF-8");
	}

	private String changeCharset(String str, String charset) throws UnsupportedEncodingException {
		// Encoding and decoding with the same charset returns representable text unchanged;
		// characters the charset cannot encode come back as its replacement.
		return new String(str.getBytes(charset), charset);
	}
}
