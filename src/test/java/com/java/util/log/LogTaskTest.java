/*
 * Tests that LogTask's static helpers reach commons-logging at the right level. The setup points
 * commons-logging at RecordingLog, a SimpleLog at info level that adds each message to the shared
 * records list. releaseAll drops cached logs so the new setting takes effect, and restore clears
 * the properties again.
 */
package com.java.util.log;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.logging.LogFactory;
import org.apache.commons.logging.impl.SimpleLog;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class LogTaskTest {

	/**
	 * Static so that RecordingLog instances, which commons-logging creates, can write to it; it is
	 * cleared before each test.
	 */
	static List<String> records = new ArrayList<String>();

	/**
	 * 记录日志的commons-logging实现(级别info)
	 */
	public static class RecordingLog extends SimpleLog {
		public RecordingLog(String name) {
			super(name);
			// At info level SimpleLog drops debug messages, so the logDebug call leaves no record.
			setLevel(LOG_LEVEL_INFO);
		}

		@Override
		protected void log(int type, Object message, Throwable t) {
			// Each record is the numeric SimpleLog level, the message and any cause's message, for
			// example "5 error cause".
			records.add(type + " " + message + (t == null ? "" : " " + t.getMessage()));
		}
	}

	@Before
	public void useRecordingLog() {
		System.setProperty("org.apache.commons.logging.LogFactory", "org.apache.commons.logging.impl.LogFactoryImpl");
		System.setProperty("org.apache.commons.logging.Log", RecordingLog.class.getName());
		LogFactory.releaseAll();
		records.clear();
	}

	@After
	public void restore() {
		System.clearProperty("org.apache.commons.logging.LogFactory");
		System.clearProperty("org.apache.commons.logging.Log");
		LogFactory.releaseAll();
	}

	@Test
	public void logsThroughCommonsLoggingAtEachLevel() {
		LogTask.logMethodStart(LogTaskTest.class, "run", "msg");
		LogTask.logMethodEnd(LogTaskTest.class, "run", null);
		LogTask.logInfo(LogTaskTest.class, "info");
		LogTask.logDebug(LogTaskTest.class, "debug");
		LogTask.logWarn(LogTaskTest.class, "warn");
		LogTask.logError(LogTaskTest.class, "error", new Exception("cause"));
		LogTask.logFatal(LogTaskTest.class, "fatal");
		// Method start and end are logged at info (3), and a null end message leaves nothing after
		// the colon.
		assertEquals(Arrays.asList("3 [Method Start][run]:msg", "3 [Method End][run]:", "3 info", "4 warn", "5 error cause", "6 fatal"), records);
	}
}
