/*
 * Checks that PropertiesUtil creates its file, including missing parent folders. It stores an
 * object's fields, a map, or a single key and value. Each write through a new instance on the same
 * path keeps the keys written earlier, and reading back gives exactly the five expected entries.
 */
package com.java.util.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PropertiesUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The static and package-private fields must not be stored; appid is null here and gets 2015
	 * from the map later.
	 */
	public static class Config {
		public static String prop = "not stored";
		public String gateway = "https://gw/gateway.do";
		/**
		 * The value's =, + and Chinese characters must survive the round trip unchanged.
		 */
		public String privatekey = "私钥=a+b";
		public String appid;
		String hidden = "not stored";
	}

	@Test
	public void writesKeepEarlierKeysAndReadBack() throws Exception {
		String path = new File(tmp.getRoot(), "prop/urlsign.prop").getPath();
		PropertiesUtil util = new PropertiesUtil(path);
		assertTrue(new File(path).isFile());

		util.setProperties(new Config());
		Map<String, String> texts = new HashMap<String, String>();
		texts.put("text_url", "http://gw?a=1&b=2");
		texts.put("appid", "2015");
		new PropertiesUtil(path).setProperties(texts);
		new PropertiesUtil(path).setProperties("urlEncodeTimes", "2");

		Properties p = new PropertiesUtil(path).getProperties();
		Map<String, String> expected = new HashMap<String, String>();
		expected.put("gateway", "https://gw/gateway.do");
		expected.put("privatekey", "私钥=a+b");
		expected.put("appid", "2015");
		expected.put("text_url", "http://gw?a=1&b=2");
		expected.put("urlEncodeTimes", "2");
		// Reading back through the first instance shows that later instances' writes reached the
		// same file.
		assertEquals(expected, util.properties2Map(p));
	}
}
