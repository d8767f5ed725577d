package com.java.util.cmd.multi;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CommandHandlerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void printsOutputAndErrorLinesOfCommand() throws Exception {
		assertNull(CommandFactory.createCommand("", null));
		File folder = tmp.newFolder("in dir");
		new File(folder, "bill.txt").createNewFile();
		String missing = new File(tmp.getRoot(), "missing").getPath();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		PrintStream out = System.out;
		System.setOut(new PrintStream(bytes, true));
		try {
			CommandHandler.excute(CommandFactory.createCommand("ls", new String[] { folder.getPath(), missing }));
			// 输出由线程池异步打印
			for (int i = 0; i < 100 && !(bytes.toString().contains("ERROR>") && bytes.toString().contains("IN>")); i++) {
				Thread.sleep(50);
			}
		} finally {
			System.setOut(out);
		}
		String printed = bytes.toString();
		assertTrue(printed, printed.contains("IN>>>>>>>>>>>>>>>>>bill.txt"));
		assertTrue(printed, printed.matches("(?s).*ERROR>>>>>>>>>>>>>>>>>.*missing.*"));
		assertTrue(printed, printed.contains("exit value:2"));
	}
}
