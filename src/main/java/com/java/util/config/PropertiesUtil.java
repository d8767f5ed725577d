/*
 * Keeps one properties file that the constructor makes sure exists. Each write reloads the file,
 * puts the new entries over the old ones and rewrites the whole file, so other keys survive and
 * later values replace earlier ones. The object-based write turns public fields into such entries.
 */
package com.java.util.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * properties文件读写，每次写入保留文件中已有的key
 */
public class PropertiesUtil {

	private File file;

	/**
	 * @param path 文件路径，文件及其目录不存在时创建
	 */
	public PropertiesUtil(String path) throws IOException {
		file = new File(path);
		if (!file.exists()) {
			File parent = file.getAbsoluteFile().getParentFile();
			if (parent != null) {
				parent.mkdirs();
			}
			// An empty file loads as empty Properties, so getProperties works right after
			// construction.
			file.createNewFile();
		}
	}

	public Properties getProperties() throws IOException {
		Properties p = new Properties();
		InputStream in = new FileInputStream(file);
		try {
			p.load(in);
		} finally {
			in.close();
		}
		return p;
	}

	/**
	 * 对象的每个public字段按字段名保存
	 */
	public void setProperties(Object obj) throws IOException, IllegalAccessException {
		Map<String, String> map = new HashMap<String, String>();
		// getFields also returns inherited public fields; static ones are skipped, and null values
		// are stored as empty strings.
		for (Field field : obj.getClass().getFields()) {
			if (!Modifier.isStatic(field.getModifiers())) {
				Object value = field.get(obj);
				map.put(field.getName(), value == null ? "" : String.valueOf(value));
			}
		}
		setProperties(map);
	}

	public void setProperties(Map<String, String> map) throws IOException {
		Properties p = getProperties();
		// Properties is a Hashtable, so a null key or value in the map throws
		// NullPointerException.
		p.putAll(map);
		OutputStream out = new FileOutputStream(file);
		try {
			p.store(out, null);
		} finally {
			out.close();
		}
	}

	public void setProperties(String key, String value) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		map.put(key, value);
		setProperties(map);
	}

	public Map<String, String> properties2Map(Properties p) {
		Map<String, String> map = new HashMap<String, String>();
		for (String key : p.stringPropertyNames()) {
			map.put(key, p.getProperty(key));
		}
		return map;
	}
}
