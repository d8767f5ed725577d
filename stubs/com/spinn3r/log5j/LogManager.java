/*
 * Stand-in for the log5j library's LogManager (com.spinn3r.log5j), which no registry serves.
 */
package com.spinn3r.log5j;

public class LogManager {
	/** Flushes and closes the appenders, as log4j 1.2 does. */
	public static void shutdown() {
		org.apache.log4j.LogManager.shutdown();
	}
}
