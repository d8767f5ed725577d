/*
 * Creates a File for a path without touching the file system.
 */
package com.java.util.file;

import java.io.File;

public class FileUtil {

	public static File newInstance(String path) {
		return new File(path);
	}
}
