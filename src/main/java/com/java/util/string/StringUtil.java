/*
 * Small string checks and filters; the filters use regex character classes, so "a\r\nb" becomes
 * "ab", and passing null to either filter throws.
 */
package com.java.util.string;

/**
 * 字符串工具
 */
public class StringUtil {

	/**
	 * null或只含空白字符时为true
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 去掉回车、换行符
	 */
	public static String filterLineSeparator(String str) {
		return str.replaceAll("[\r\n]", "");
	}

	/**
	 * 去掉空格、制表符
	 */
	public static String filterSpaceTab(String str) {
		return str.replaceAll("[ \t]", "");
	}
}
