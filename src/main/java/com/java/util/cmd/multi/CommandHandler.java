/*
 * Runs an external command, prints its stdout and stderr line by line, and waits for it to exit.
 * excute starts the process from the CommandLine's argument array and hands each output stream to
 * the shared SimpleThreadPool, or to a new thread when the pool's queue refuses it. Only then does
 * it block in waitFor, because an unread full pipe would stall the child and waitFor with it.
 * IOException and InterruptedException are printed and rethrown.
 */
package com.java.util.cmd.multi;

import java.io.IOException;

public class CommandHandler {
	
	/**
	 * @param command CommandLine
	 * @throws IOException 
	 * @throws InterruptedException 
	 */
	public static void excute(CommandLine command) throws IOException, InterruptedException {
		Process  pro = null;
		if (command == null || "".equals(command)) {
			System.out.println("the parameter[command] must not null!");
			return;
		}
		try {
			System.out.println("execute command start:"+command);
			Runtime runtime = Runtime.getRuntime();
			// 命令行,注意返回值带||的命令
			pro = runtime.exec(command.toArray());
			
			// The 4 sets the thread count only when the pool is first created; later calls share
			// that same pool.
			SimpleThreadPool queue=SimpleThreadPool.getWorkQueue(4);
			CommandStream commandStream = new CommandStream();
			commandStream.setCharset("gbk");
			commandStream.setCommandLine(command);
			commandStream.setIs(pro.getInputStream());
			commandStream.setType("IN");
			postOrDrain(queue, commandStream);

			commandStream = new CommandStream();
			commandStream.setCharset("gbk");
			commandStream.setCommandLine(command);
			commandStream.setIs(pro.getErrorStream());
			commandStream.setType("ERROR");
			postOrDrain(queue, commandStream);
			
			// 注意：如果没有读掉错误流或输入流，导致流缓冲区被塞满，那么子进程会一直等待，所以，主进程也会一直等待子进程的结束，陷入死循环。
			int exitVal = pro.waitFor();
			System.out.println("execute command end:"+command +" exit value:"+exitVal);
		} catch (IOException e1) {
			e1.printStackTrace();
			throw e1;
		} catch (InterruptedException e1) {
			e1.printStackTrace();
			throw e1;
		}
		
	}

	/**
	 * 队列已满时该流由自己的线程读取，免得子进程塞满管道而waitFor一直等待
	 */
	private static void postOrDrain(SimpleThreadPool queue, final CommandStream commandStream) {
		if (!queue.postCommandStream(commandStream)) {
			new Thread() {
				public void run() {
					CommandStreamHandler.handleEvent(commandStream);
				}
			}.start();
		}
	}
}
