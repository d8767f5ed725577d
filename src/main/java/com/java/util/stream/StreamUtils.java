/*
 * Copies a stream into a file, replacing any existing file, and closes the stream in finally even
 * when the copy throws.
 */
package com.java.util.stream;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class StreamUtils {

	/**
	 * 输入流写入文件(覆盖)，写完关闭输入流
	 */
	public static void inputStream2File(InputStream in, String file) throws IOException {
		try {
			Files.copy(in, new File(file).toPath(), StandardCopyOption.REPLACE_EXISTING);
		} finally {
			in.close();
		}
	}
}
