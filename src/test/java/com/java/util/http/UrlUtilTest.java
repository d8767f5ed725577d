/*
 * Tests UrlUtil's splitting of a URL at '?', its parsing into a key/value map, and its sorting and
 * reassembly of parameters. It also tests per-value URL encoding and repeated decoding. The cases
 * pin down edge behaviour: empty segments from '&&' are dropped, only the first '=' splits key
 * from value, and a key without '=' gets an empty value. Text with neither '?' nor '=' has no
 * parameters.
 */
package com.java.util.http;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

public class UrlUtilTest {

	@Test
	public void splitsUrlIntoGatewayAndParametersAndSortsByKey() {
		String url = "https://gw.example/gateway.do?b=2&&a=x=y&c";
		assertEquals("https://gw.example/gateway.do", UrlUtil.getUrlGageway(url));
		assertEquals("b=2&&a=x=y&c", UrlUtil.getUrlParams(url));
		// 没有'?'：含'='时整体是参数，否则整体是网关
		assertEquals("", UrlUtil.getUrlGageway("a=1&b=2"));
		assertEquals("a=1&b=2", UrlUtil.getUrlParams("a=1&b=2"));
		assertEquals("", UrlUtil.getUrlParams("plain text"));

		Map<String, String> expected = new HashMap<String, String>();
		expected.put("b", "2");
		expected.put("a", "x=y");
		expected.put("c", "");
		assertEquals(expected, UrlUtil.getUrlParamsMap(UrlUtil.getUrlParams(url)));
		// getUrlParamsByMap writes 'c=' for the empty value, while sortParams below keeps the bare
		// 'c' as it appeared.
		assertEquals("a=x=y&b=2&c=", UrlUtil.getUrlParamsByMap(new TreeMap<String, String>(expected)));

		assertEquals("https://gw.example/gateway.do?a=x=y&b=2&c", UrlUtil.sortParams(url));
		// 按key排序(与TreeMap一致)，不是按整段文本："b" 在 "b1" 之前
		assertEquals("ab=1&b=2&b1=3", UrlUtil.sortParams("b1=3&b=2&ab=1"));
		// Text without '=' or '?' is returned unchanged.
		assertEquals("{\"json\":1}", UrlUtil.sortParams("{\"json\":1}"));

		TreeMap<String, String> params = new TreeMap<String, String>(expected);
		params.put("sign", "s");
		// The list names keys to leave out, here a and sign, so only b and c remain, in TreeMap
		// order.
		assertEquals("b=2&c=", UrlUtil.assembleUrlParams(params, Arrays.asList("a", "sign")));
	}

	@Test
	public void encodesValuesOnlyAndDecodesBack() throws Exception {
		String url = "http://gw/x.do?subject=当面 付&sign=ab+c/d==";
		String once = UrlUtil.paramsUrlEncode(url, "UTF-8");
		// Only values are encoded: the gateway and the '=' and '&' separators stay, the space
		// becomes '+', and '+', '/' and '=' in the signature become escapes.
		assertEquals("http://gw/x.do?subject=%E5%BD%93%E9%9D%A2+%E4%BB%98&sign=ab%2Bc%2Fd%3D%3D", once);
		assertEquals("a=%C4%E3", UrlUtil.paramsUrlEncode("a=你", "GBK"));
		assertEquals("plain text", UrlUtil.paramsUrlEncode("plain text", "UTF-8"));

		// 两次编码后多次解码还原，签名中的'+'保留
		String twice = UrlUtil.paramsUrlEncode(once, "UTF-8");
		// Decoding repeats as needed, so rate=5%2525 takes two passes to reach rate=5%, while a
		// plain '+' in a=1+2 is kept and not read as a space.
		assertEquals(url, UrlUtil.getMultiUrlDecode(twice, "UTF-8"));
		assertEquals("a=1+2", UrlUtil.getMultiUrlDecode("a=1+2", "UTF-8"));
		assertEquals("rate=5%", UrlUtil.getMultiUrlDecode("rate=5%2525", "UTF-8"));

		Map<String, String> map = UrlUtil.getUrlParamsMap(UrlUtil.getUrlParams(once));
		// Decoding the map's values gives back the space in subject and the '+' in sign.
		map = UrlUtil.paramsUrlDecode(map, "UTF-8");
		assertEquals("当面 付", map.get("subject"));
		assertEquals("ab+c/d==", map.get("sign"));
	}
}
