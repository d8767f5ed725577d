/*
 * Stand-in for the outside common-lang StringUtil (com.alibaba.common.lang), which no registry
 * serves: only the members this project calls.
 */
package com.alibaba.common.lang;

public class StringUtil {
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/** The trimmed text, or null when nothing is left. */
	public static String trimToNull(String str) {
		String trimmed = str == null ? null : str.trim();
		return isEmpty(trimmed) ? null : trimmed;
	}

	public static String defaultIfNull(String str) {
		return str == null ? "" : str;
	}
}
