/*
 * Plain bean without logic: each field is set through its setter and read back as it is, and
 * commandLine has a setter only.
 */
package com.java.util.cmd.multi;

import java.io.InputStream;

/**
 * 命令的一个输出流(标准输出IN或错误ERROR)，由CommandStreamHandler按charset逐行读取
 */
public class CommandStream {

	private InputStream is;

	private String charset;

	private CommandLine commandLine;

	private String type;

	public InputStream getIs() {
		return is;
	}

	public void setIs(InputStream is) {
		this.is = is;
	}

	public String getCharset() {
		return charset;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public void setCommandLine(CommandLine commandLine) {
		this.commandLine = commandLine;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
