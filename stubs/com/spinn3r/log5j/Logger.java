/*
 * Stand-in for the log5j library's Logger (com.spinn3r.log5j), which no registry serves: only the
 * members this project calls, handing each message on to log4j 1.2.
 */
package com.spinn3r.log5j;

public class Logger {
	final org.apache.log4j.Logger target;

	Logger(String name) {
		target = org.apache.log4j.Logger.getLogger(name);
	}

	/** The logger named after the class that calls this. */
	public static Logger getLogger() {
		return new Logger(callerName());
	}

	public static Logger getLogger(Class<?> clazz) {
		return new Logger(clazz.getName());
	}

	static String callerName() {
		return StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE)
				.walk(s -> s.map(f -> f.getDeclaringClass()).filter(c -> !c.getPackageName().equals("com.spinn3r.log5j"))
						.findFirst().get().getName());
	}

	public void debug(Object message) {
		target.debug(message);
	}

	public void info(Object message) {
		target.info(message);
	}

	public void warn(Object message) {
		target.warn(message);
	}

	public void error(Object message) {
		target.error(message);
	}

	public void fatal(Object message) {
		target.fatal(message);
	}
}
