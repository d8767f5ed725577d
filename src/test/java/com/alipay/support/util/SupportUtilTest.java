/*
 * Checks that SupportUtil.getInputString trims its input and, for the cases below, hands text back
 * unchanged, except that through GBK the emoji comes back as a single question mark.
 */
package com.alipay.support.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SupportUtilTest {

	@Test
	public void trimsAndCarriesOnlyUtf8AndGbkThroughTheirCharset() {
		String text = "a中\u20ac\ud83d\ude00";
		assertEquals(text, SupportUtil.getInputString("  " + text + " \n", " UTF8"));
		assertEquals("a中\u20ac?", SupportUtil.getInputString(text, "gbk"));
		assertEquals(text, SupportUtil.getInputString(text, "ISO-8859-1"));
		assertEquals(text, SupportUtil.getInputString(text, ""));
	}
}
