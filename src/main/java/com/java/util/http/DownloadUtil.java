/*
 * Copies what a URL returns into a file; a malformed URL or any IO failure is printed and reported
 * as false.
 */
package com.java.util.http;

import java.io.IOException;
import java.net.URL;

import com.java.util.stream.StreamUtils;

public class DownloadUtil {

	/**
	 * 下载url内容到文件，返回是否写入成功
	 */
	public static boolean download(String url, String file) {
		try {
			StreamUtils.inputStream2File(new URL(url).openStream(), file);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
