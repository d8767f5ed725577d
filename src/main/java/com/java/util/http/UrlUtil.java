/*
 * Rewrites the parameter part of a URL and leaves the gateway as it is: splitParams, getKey and
 * getValue break that part into key=value segments, and join puts the gateway back in front when
 * the input had a '?'. Keys are never encoded, and values are encoded or decoded only by the
 * methods that say so.
 */
package com.java.util.http;

import com.java.util.string.StringUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * URL网关与参数处理：网关为第一个'?'之前的部分，参数为其后的部分；
 * 没有'?'但含'='的文本整体视为参数
 */
public class UrlUtil {

	public static String getUrlGageway(String url) {
		int index = url.indexOf('?');
		if (index >= 0) {
			return url.substring(0, index);
		}
		return url.contains("=") ? "" : url;
	}

	public static String getUrlParams(String url) {
		int index = url.indexOf('?');
		if (index >= 0) {
			return url.substring(index + 1);
		}
		return url.contains("=") ? url : "";
	}

	/**
	 * 按'&'拆分，每段按第一个'='分为key和value，空段忽略
	 */
	public static Map<String, String> getUrlParamsMap(String params) {
		Map<String, String> map = new HashMap<String, String>();
		for (String param : splitParams(params)) {
			// Only the first '=' splits, so sign=ab== keeps the value ab==; a segment without '='
			// gets an empty value, and a repeated key keeps its last value.
			map.put(getKey(param), getValue(param));
		}
		return map;
	}

	/**
	 * 按map的顺序拼成k=v&k=v
	 */
	public static String getUrlParamsByMap(Map<String, String> map) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			if (sb.length() > 0) {
				sb.append("&");
			}
			// Keys and values are appended as they are, without URL encoding.
			sb.append(entry.getKey()).append("=").append(entry.getValue());
		}
		return sb.toString();
	}

	/**
	 * 参数按key排序，网关保留在前
	 */
	public static String sortParams(String url) {
		String params = getUrlParams(url);
		if (params.length() == 0) {
			return url;
		}
		List<String> list = splitParams(params);
		// Collections.sort is stable, so segments with the same key keep their order; empty
		// segments are dropped, e.g. b=2&&a=1 becomes a=1&b=2.
		Collections.sort(list, new Comparator<String>() {
			public int compare(String a, String b) {
				return getKey(a).compareTo(getKey(b));
			}
		});
		return join(url, list);
	}

	/**
	 * 每个参数值做URL编码，网关和key不变；空的charset为默认编码
	 */
	public static String paramsUrlEncode(String url, String charset) throws UnsupportedEncodingException {
		if (StringUtil.isEmpty(charset)) {
			charset = Charset.defaultCharset().name();
		}
		String params = getUrlParams(url);
		if (params.length() == 0) {
			return url;
		}
		List<String> list = new ArrayList<String>();
		for (String param : splitParams(params)) {
			// A segment without '=' is copied unchanged; with UTF-8, for example, a=1 2 becomes
			// a=1+2.
			list.add(param.contains("=") ? getKey(param) + "=" + URLEncoder.encode(getValue(param), charset) : param);
		}
		return join(url, list);
	}

	public static Map<String, String> paramsUrlDecode(Map<String, String> map, String charset) throws UnsupportedEncodingException {
		for (Map.Entry<String, String> entry : map.entrySet()) {
			// Decodes in place: the map passed in is changed, and that same map is returned.
			entry.setValue(URLDecoder.decode(entry.getValue(), charset));
		}
		return map;
	}

	/**
	 * 多次解码直到不再变化：不再含'%'(解码后签名中的'+'不再被当作空格)或剩下的'%'不是编码
	 */
	public static String getMultiUrlDecode(String url, String charset) throws UnsupportedEncodingException {
		try {
			while (url.contains("%")) {
				// E.g. %2520 becomes %20 and then a space; a malformed escape throws on that
				// round, and the result of the round before is kept.
				url = URLDecoder.decode(url, charset);
			}
		} catch (IllegalArgumentException e) {
			// 如"5%"，保留
		}
		return url;
	}

	/**
	 * TreeMap中除keysLeftOut外的参数按key顺序拼成k=v&k=v
	 */
	public static String assembleUrlParams(TreeMap<String, String> map, List<String> keysLeftOut) {
		// Working on a copy leaves the caller's map unchanged and keeps the key order for the
		// output.
		TreeMap<String, String> params = new TreeMap<String, String>(map);
		params.keySet().removeAll(keysLeftOut);
		return getUrlParamsByMap(params);
	}

	/**
	 * 用系统浏览器打开url
	 */
	public static void openURL(String url) {
		String os = System.getProperty("os.name").toLowerCase();
		String[] cmd = os.contains("win") ? new String[] { "rundll32", "url.dll,FileProtocolHandler", url }
				: os.contains("mac") ? new String[] { "open", url } : new String[] { "xdg-open", url };
		try {
			// exec starts the command and returns without waiting for the browser; a failure to
			// start it is only printed.
			Runtime.getRuntime().exec(cmd);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 按'&'拆分参数，空段忽略
	 */
	private static List<String> splitParams(String params) {
		List<String> list = new ArrayList<String>();
		for (String param : params.split("&")) {
			if (param.length() > 0) {
				list.add(param);
			}
		}
		return list;
	}

	private static String getKey(String param) {
		int index = param.indexOf('=');
		return index < 0 ? param : param.substring(0, index);
	}

	private static String getValue(String param) {
		int index = param.indexOf('=');
		return index < 0 ? "" : param.substring(index + 1);
	}

	private static String join(String url, List<String> params) {
		StringBuilder sb = new StringBuilder();
		// Without '?' the input was bare parameters, so neither a gateway nor '?' is written.
		if (url.indexOf('?') >= 0) {
			sb.append(getUrlGageway(url)).append("?");
		}
		for (int i = 0; i < params.size(); i++) {
			sb.append(i > 0 ? "&" : "").append(params.get(i));
		}
		return sb.toString();
	}
}
