/*
 * Saves the selection state of named SWT buttons to a properties file through PropertiesUtil and
 * restores it later, matching buttons to entries by their map keys.
 */
package com.util.swt.text;

import com.java.util.config.PropertiesUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.eclipse.swt.widgets.Button;

public class ButtonUtil {
	/**
	 * 将按钮Map集合中的选中状态(true/false)保存到properties文件中
	 * @param map 按钮组件
	 * @param filePath properties文件路径
	 * @throws Exception 文件IO流异常
	 */
	public static void saveBtnSelection2Propties(Map<String, Button> map, String filePath) throws Exception {
		Map<String, String> btnMap = new HashMap<String, String>();
		for (String key : map.keySet()) {
			// Each value is stored as the text "true" or "false".
			btnMap.put(key, String.valueOf(map.get(key).getSelection()));
		}
		new PropertiesUtil(filePath).setProperties(btnMap);
	}

	/**
	 * 按properties文件中的内容设置按钮的选中状态，文件不存在时不变，文件中没有的key为不选中
	 * @param map 按钮组件
	 * @param filePath properties文件路径
	 * @throws IOException 文件的IO流异常
	 */
	public static void setBtnSelectionByPropties(Map<String, Button> map, String filePath) throws IOException {
		if (new File(filePath).exists()) {
			Properties p = new PropertiesUtil(filePath).getProperties();
			for (String key : map.keySet()) {
				// parseBoolean accepts only "true", ignoring case, so any other text in the file
				// also leaves the button unselected.
				map.get(key).setSelection(Boolean.parseBoolean(p.getProperty(key)));
			}
		}
	}
}
