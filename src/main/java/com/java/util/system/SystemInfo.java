/*
 * A singleton that reads the os.name system property on each call.
 */
package com.java.util.system;

public class SystemInfo {

	private static SystemInfo instance = new SystemInfo();

	public static SystemInfo getInstance() {
		return instance;
	}

	/**
	 * 操作系统名称
	 */
	public String getOs_name() {
		return System.getProperty("os.name");
	}
}
