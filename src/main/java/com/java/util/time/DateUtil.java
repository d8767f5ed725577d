/*
 * Formats epoch milliseconds as local-time text, creating a new formatter per call so that calls
 * share no SimpleDateFormat state.
 */
package com.java.util.time;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	/**
	 * 当前时间，格式yyyy-MM-dd HH:mm:ss
	 */
	public static String getCurrentDateTime() {
		return getDateTime(System.currentTimeMillis());
	}

	public static String getDateTime(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}
}
