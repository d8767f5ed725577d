package com.java.util.cmd.multi;

public class CommandFactory {
	/**
	 * @param command
	 *            指定命令
	 * @param parameter
	 *            命令参数
	 * @return CommandLine
	 */
	public static CommandLine createCommand(String command, String[] parameter) {
		// A null or empty command yields null rather than an exception, so callers must check the
		// result before executing it.
		if (command == null || "".equals(command)) {
			System.out.println("the command must not null!");
			return null;
		}
		return createJavaCommand(command, parameter);
	}

	/**
	 * @param command
	 * @param parameter
	 *            命令参数
	 * @return CommandLine
	 */
	private static CommandLine createJavaCommand(String command,
			String[] parameter) {
		// A null or empty array uses the one-argument constructor, so toString emits only the
		// command.
		if (parameter == null || parameter.length < 1) {
			return new CommandLine(command);
		}
		return new CommandLine(command, parameter);
	}
}
