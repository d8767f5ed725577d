/*
 * Pretty-prints JSON, keeping nulls and without HTML escaping, so characters such as < stay
 * literal; text that fails to parse is returned unchanged.
 */
package com.java.util.json;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

public class GsonUtils {

	/**
	 * 格式化json，不是json时原样返回
	 */
	public static String formatJson(String json) {
		try {
			return new GsonBuilder().setPrettyPrinting().serializeNulls().disableHtmlEscaping().create().toJson(JsonParser.parseString(json));
		} catch (JsonParseException e) {
			e.printStackTrace();
			return json;
		}
	}
}
