/*
 * Runs shell commands built by CommandFactory through CommandHandler.excute and checks what they
 * print. A thread pool prints the output, so each test swaps System.out for its own stream and
 * restores it in a finally block. The first test polls the captured text for up to 5 seconds (100
 * × 50 ms). The second fills the pool with five sleep commands before starting seq 100000, and
 * expects seq to end within 10 seconds.
 */
package com.java.util.cmd.multi;

import static org.junit.Assert.assertFalse;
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
		// An empty command name gives null.
		assertNull(CommandFactory.createCommand("", null));
		File folder = tmp.newFolder("in dir");
		new File(folder, "bill.txt").createNewFile();
		// This path is never created, so ls must write to its error stream and report exit value
		// 2.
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

	@Test
	public void commandWithLongOutputEndsWhileWorkersAreBusyAndTheQueueIsFull() throws Exception {
		Thread[] sleepers = new Thread[5];
		for (int i = 0; i < sleepers.length; i++) {
			// Each sleep runs on its own thread, so these calls do not block the test.
			sleepers[i] = run(CommandFactory.createCommand("sleep", new String[] { "5" }));
		}
		// 4个线程读着sleep的输出，另6个流在队列中
		for (int i = 0; i < 200 && SimpleThreadPool.getWorkQueue(4).commandQueue.size() < 6; i++) {
			Thread.sleep(20);
		}
		PrintStream out = System.out;
		// The 100000 lines from seq are printed into a discarded buffer.
		System.setOut(new PrintStream(new ByteArrayOutputStream(), true));
		try {
			Thread seq = run(CommandFactory.createCommand("seq", new String[] { "100000" }));
			seq.join(10000);
			// seq must have ended despite busy workers and a full queue.
			assertFalse(seq.isAlive());
			for (Thread sleeper : sleepers) {
				sleeper.join();
			}
		} finally {
			System.setOut(out);
		}
	}

	/**
	 * Runs excute on a daemon thread, so a command that never ends cannot keep the JVM running
	 * after the tests.
	 */
	private Thread run(final CommandLine command) {
		Thread thread = new Thread() {
			public void run() {
				try {
					CommandHandler.excute(command);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		thread.setDaemon(true);
		thread.start();
		return thread;
	}
}
