/*
 * Trims the input and converts it through ChangeCharset only for the names utf8, utf-8 or gbk, in
 * any case and with surrounding spaces; if the conversion fails, the error is printed and the
 * trimmed text is returned.
 */
package com.alipay.support.util;

import com.java.util.string.charset.ChangeCharset;

import java.io.UnsupportedEncodingException;

public class SupportUtil {

	/**
	 * 字符串--trim--按指定编码(utf8/utf-8/gbk)转换，其他编码原样返回(同TextUtil.getString(Text, String))
	 */
	public static String getInputString(String input, String charset) {
		String str = input.trim();
		try {
			String name = charset.trim().toLowerCase();
			if ("utf8".equals(name) || "utf-8".equals(name)) {
				str = ChangeCharset.getInstance().toUTF_8(str);
			} else if ("gbk".equals(name)) {
				str = ChangeCharset.getInstance().toGBK(str);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return str;
	}
}
