/*
 * Stand-in for the outside common-lang LocaleUtil (com.alibaba.common.lang.i18n), which no registry
 * serves: the current context gives the JVM's default charset.
 */
package com.alibaba.common.lang.i18n;

import java.nio.charset.Charset;

public class LocaleUtil {
	private static final LocaleInfo context = new LocaleInfo();

	public static LocaleInfo getContext() {
		return context;
	}

	public static class LocaleInfo {
		public String getCharset() {
			return Charset.defaultCharset().name();
		}
	}
}
