/*
 * Stand-in for the log5j library's LogFactory (com.spinn3r.log5j), which no registry serves.
 */
package com.spinn3r.log5j;

public class LogFactory {
	/** The Log named after the class that calls this. */
	public static Log getLog() {
		return new Log(Logger.callerName());
	}
}
