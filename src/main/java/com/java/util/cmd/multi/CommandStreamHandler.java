/*
 * Worker thread that takes queued CommandStream jobs from a SimpleThreadPool and prints each line
 * of each stream, prefixed by its type label. handleEvent is also called on its own thread for
 * streams the queue refused.
 */
package com.java.util.cmd.multi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class CommandStreamHandler extends Thread {

	private SimpleThreadPool queue;// 任务队列
	private volatile boolean run = true;

	@Override
	public void run() {
		while (run) {
			// Blocks until a job exists; null comes back only from an interrupted wait, and the
			// loop then rechecks run.
			CommandStream commandStream = queue.selectCommandStream();
			if (commandStream == null) {
				continue;
			} else {
				handleEvent(commandStream);
			}
		}
	}

	static void handleEvent(final CommandStream commandStream) {
		InputStreamReader isr = null;
		BufferedReader br = null;
		try {
			isr = new InputStreamReader(commandStream.getIs(),commandStream.getCharset());
			br = new BufferedReader(isr);
			String line = null;
			while ((line = br.readLine()) != null) {
				System.out.println(commandStream.getType() + ">>>>>>>>>>>>>>>>>" + line);
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void setQueue(SimpleThreadPool workQueue) {
		this.queue = workQueue;
	}

	public void toStop() {
		this.run = false;
	}
}
