/*
 * Tests XmlUtil.formatXML and GsonUtils.formatJson. Formatted XML is indented two spaces per level
 * and still parses with XmlParser, and the comparison starts at the root tag so a declaration
 * before it is ignored. JSON keeps 1.50 as written, does not escape < or =, and keeps nulls. Text
 * that is not JSON is returned unchanged.
 */
package com.java.util.xml;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.java.util.json.GsonUtils;

public class XmlUtilTest {

	@Test
	public void formatsXmlAndJsonAndFlagsNonXml() throws Exception {
		String xml = XmlUtil.formatXML("<alipay><is_success>T</is_success><response><a>中</a></response></alipay>");
		assertEquals("<alipay>\n  <is_success>T</is_success>\n  <response>\n    <a>中</a>\n  </response>\n</alipay>",
				xml.substring(xml.indexOf("<alipay>")).trim());
		assertEquals("T", XmlParser.getDocumentByXml(xml).getRootElement().elementText("is_success"));
		// 不是xml时为空串，RSAComposite据此提示
		assertEquals("", XmlUtil.formatXML("a=1&b=2"));

		assertEquals("{\n  \"a\": \"x=<y>\",\n  \"n\": 1.50,\n  \"l\": [\n    {\n      \"b\": null\n    }\n  ]\n}",
				GsonUtils.formatJson("{\"a\":\"x=<y>\",\"n\":1.50,\"l\":[{\"b\":null}]}"));
		assertEquals("not json at all", GsonUtils.formatJson("not json at all"));
	}
}
