package com.java.util.cmd.multi;

/**
 * toString joins command and parameters with spaces for the log lines; toArray keeps each one a
 * whole argument for Runtime.exec, spaces included.
 */
public class CommandLine {
	// 命令
	private String command;

	// 字符串形式的参数
	private String[] parameters;

	/**
	 * @param command
	 *            命令
	 * @param parameters
	 *            String[] 字符串形式的参数
	 */
	public CommandLine(String command, String[] parameters) {
		if (command == null || "".equals(command)) {
			throw new java.lang.IllegalArgumentException(
					"the parameter[command] must not null!");
		}

		if (parameters == null) {
			throw new java.lang.IllegalArgumentException(
					"the parameter[parameters] must not null!");
		}
		this.command = command;
		this.parameters = parameters;
	}

	/**
	 * @param command
	 *            命令
	 */
	public CommandLine(String command) {
		// This constructor does not check command and leaves parameters null.
		this.command = command;
	}

	/**
	 * Each part gets a trailing space, e.g. "ls" with {"-l", "/tmp"} gives "ls -l /tmp ".
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		String split = " ";
		sb.append(this.command + split);
		// 只有命令没有参数时parameters为null
		if (parameters != null) {
			for (String parameter : parameters) {
				sb.append(parameter + split);
			}
		}
		return sb.toString();
	}

	public String[] toArray() {
		String[] array = new String[parameters == null ? 1 : parameters.length + 1];
		array[0] = command;
		if (parameters != null) {
			System.arraycopy(parameters, 0, array, 1, parameters.length);
		}
		return array;
	}
}
