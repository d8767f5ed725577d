/*
 * Checks JarUtil. The first line main prints must be a directory that contains the location
 * JarUtil was loaded from. extractFileFromJar must copy a classpath resource byte for byte, to a
 * relative name in the working directory or to a full path, and return that path.
 */
package com.java.util.compress;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

public class JarUtilTest {

	@Test
	public void mainPrintsJarFolderAndIconIsCopiedOut() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		PrintStream out = System.out;
		System.setOut(new PrintStream(bytes, true));
		try {
			JarUtil.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// Only the first printed line is used; the pattern splits on both \n and \r\n.
		String folder = bytes.toString().split("\r?\n")[0];
		assertTrue(folder, new File(folder).isDirectory());
		assertTrue(folder, new File(JarUtil.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath().startsWith(folder));

		File icon = new File("alipay_logo.ico");
		// An icon already in the working directory is kept; the finally block deletes only one
		// this test created.
		boolean existed = icon.exists();
		try {
			JarUtil.extractFileFromJar(JarUtil.class, "/img/alipay_logo.ico", "alipay_logo.ico");
			assertArrayEquals(JarUtil.getResourceStream(JarUtil.class, "/img/alipay_logo.ico").readAllBytes(), Files.readAllBytes(icon.toPath()));
		} finally {
			if (!existed) {
				icon.delete();
			}
		}
		File copy = File.createTempFile("log4j", ".properties");
		// The temporary file already exists, so extraction must overwrite it.
		assertEquals(copy.getPath(), JarUtil.extractFileFromJar(JarUtil.class, "/com/java/util/log/log4j.properties", copy.getPath()));
		assertArrayEquals(JarUtil.getResourceStream(JarUtil.class, "/com/java/util/log/log4j.properties").readAllBytes(), Files.readAllBytes(copy.toPath()));
		copy.delete();
	}
}
