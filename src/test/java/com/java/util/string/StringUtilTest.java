/*
 * Tests StringUtil's blank check and its filters, and ChangeCharset's conversions. isEmpty treats
 * null and whitespace-only text as empty. filterLineSeparator drops CR and LF but keeps tabs and
 * spaces, while filterSpaceTab drops spaces and tabs but keeps newlines.
 */
package com.java.util.string;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.java.util.string.charset.ChangeCharset;

public class StringUtilTest {

	@Test
	public void emptinessAndFilters() throws Exception {
		assertTrue(StringUtil.isEmpty(null));
		assertTrue(StringUtil.isEmpty(" \t\r\n"));
		assertFalse(StringUtil.isEmpty(" a "));
		assertEquals("ab c\td", StringUtil.filterLineSeparator("a\r\nb c\td\n"));
		assertEquals("ab\nc", StringUtil.filterSpaceTab(" a\tb\nc "));
		// 经GBK字节转换，GBK没有的字符变为'?'
		assertEquals("中文?", ChangeCharset.getInstance().toGBK("中文\uD83D\uDE00"));
		// UTF-8 can hold every character, so the emoji survives.
		assertEquals("中文\uD83D\uDE00", ChangeCharset.getInstance().toUTF_8("中文\uD83D\uDE00"));
	}
}
