/*
 * Runs LogUtils.main with System.out captured in UTF-8. It checks that the log4j properties on the
 * classpath print the logger name and the DEBUG, FATAL and ERROR messages to the console. The
 * finally block restores System.out and resets log4j for other tests.
 */
package com.java.util.log;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class LogUtilsTest {

	@Test
	public void mainLogsThroughBundledLog4jProperties() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		PrintStream out = System.out;
		System.setOut(new PrintStream(bytes, true, "UTF-8"));
		try {
			LogUtils.main(new String[0]);
		} finally {
			System.setOut(out);
			org.apache.log4j.LogManager.resetConfiguration();
		}
		String printed = bytes.toString("UTF-8");
		assertTrue(printed, printed.contains("[com.java.util.log.LogUtils]"));
		assertTrue(printed, printed.contains("[DEBUG] aaa"));
		assertTrue(printed, printed.contains("[FATAL] logger"));
		assertTrue(printed, printed.contains("[ERROR] java.lang.Exception: exception"));
	}
}
