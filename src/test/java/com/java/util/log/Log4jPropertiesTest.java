/*
 * Tests Log4jProperties: main prints the log folder on its first line, and
 * initFileOutputProperties configures log4j to write log.log into a given folder. Log4j
 * configuration is global, so reset clears it after each test.
 */
package com.java.util.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.junit.After;
import org.junit.Test;

public class Log4jPropertiesTest {

	@After
	public void reset() {
		LogManager.resetConfiguration();
	}

	@Test
	public void mainPrintsTheLogFolderAndItsChecks() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// System.out is swapped for a UTF-8 buffer and restored in finally, so a failing main
		// cannot leave output redirected.
		System.setOut(new PrintStream(bytes, true, "UTF-8"));
		try {
			Log4jProperties.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String[] lines = bytes.toString("UTF-8").split("\n");
		assertEquals(Log4jProperties.getLogOutputDir(), lines[0]);
		// Only the first and third printed lines are checked; the third must read false.
		assertEquals("false", lines[2]);
	}

	@Test
	public void fileOutputWritesInfoAndAboveIntoTheFolder() throws Exception {
		File dir = Files.createTempDirectory("log").toFile();
		// DEBUG is passed, yet the file receives only INFO and above, as the asserts below check.
		Log4jProperties.initFileOutputProperties("DEBUG", dir.getPath());
		Logger logger = Logger.getLogger(Log4jPropertiesTest.class);
		logger.debug("not in the file");
		logger.info("in the file");
		// shutdown flushes and closes the file appender before the file is read.
		LogManager.shutdown();
		String logged = new String(Files.readAllBytes(new File(dir, "log.log").toPath()), "UTF-8");
		assertTrue(logged, logged.contains("[INFO] in the file"));
		assertFalse(logged, logged.contains("not in the file"));
	}
}
