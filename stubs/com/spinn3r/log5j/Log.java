/*
 * Stand-in for the log5j library's short-named Log (com.spinn3r.log5j), which no registry serves:
 * d, i, w, e and f log at debug, info, warn, error and fatal through log4j 1.2.
 */
package com.spinn3r.log5j;

public class Log extends Logger {
	Log(String name) {
		super(name);
	}

	public void d(Object message) {
		debug(message);
	}

	public void i(Object message) {
		info(message);
	}

	public void w(Object message) {
		warn(message);
	}

	public void e(Object message) {
		error(message);
	}

	public void f(Object message) {
		fatal(message);
	}
}
