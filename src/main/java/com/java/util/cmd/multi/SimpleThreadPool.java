/*
 * Process-wide singleton that pairs a LinkedList of pending CommandStream jobs with a fixed set of
 * daemon CommandStreamHandler threads. postCommandStream appends a job and notifies one worker;
 * each worker loops on selectCommandStream, which waits on the same list's monitor until a job
 * exists.
 */
package com.java.util.cmd.multi;

import java.util.LinkedList;

public class SimpleThreadPool {

	// 最大的任务数量
	private static final int DEFAULT_MAX_TASK_NUM = 5;

	// 最大的任务数量
	private int maxTaskNum = DEFAULT_MAX_TASK_NUM;

	// 工作队列
	public LinkedList<CommandStream> commandQueue = new LinkedList<CommandStream>();

	// 任务队列
	public CommandStreamHandler[] handlerQueue;

	private static SimpleThreadPool instance;

	/**
	 * number counts only on first creation; later calls return the same pool.
	 */
	public static synchronized SimpleThreadPool getWorkQueue(int number) {
		if (instance == null) {
			instance = new SimpleThreadPool(number);
		}
		return instance;
	}

	private SimpleThreadPool(int number) {
		start(number);
	}

	private void start(int number) {
		handlerQueue = new CommandStreamHandler[number];
		for (int i = 0; i < number; i++) {
			handlerQueue[i] = new CommandStreamHandler();
			handlerQueue[i].setQueue(this);
			handlerQueue[i].setContextClassLoader(
					Thread.currentThread().getContextClassLoader());
			handlerQueue[i].setDaemon(true);
			handlerQueue[i].start();
		}
	}

	public boolean postCommandStream(CommandStream commandStream) {
		synchronized (commandQueue) {
			// With maxTaskNum 5, adds succeed while size is 0 to 5, so up to six jobs can wait.
			if (commandQueue.size() > maxTaskNum) {
				return false;
			}

			commandQueue.add(commandStream);
			commandQueue.notify();
			return true;
		}
	}

	public CommandStream selectCommandStream() {
		CommandStream handler=null;
		synchronized (commandQueue) {
			while (commandQueue.size() == 0) {
				try {
					commandQueue.wait();
				} catch (InterruptedException e) {
					return null;
				}
			}
			if (commandQueue.size() > 0) {
				handler = commandQueue.remove();
			} else {
				handler = null;
			}
			return handler;
		}
	}

	public int getMaxTaskNum() {
		return maxTaskNum;
	}
	
	/**
	 * Only clears each worker's flag; a worker blocked in wait notices after its next wakeup.
	 */
	public void stop() {
		for (CommandStreamHandler handler : handlerQueue) {
			handler.toStop();
		}
	}
}
