/*
 * Carries one outgoing mail's settings and content as plain strings, plus a list of attachment
 * paths. It has only getters and setters, so callers fill it field by field, and any field not set
 * reads back as an empty string.
 */
package com.java.util.mail;

import java.util.Vector;

/**
 * 邮件信息，由MailUtils(Mail)读取
 */
public class Mail {
	// 收件人，多个用逗号分隔
	private String mailTo = "";
	private String mailFrom = "";
	// SMTP服务器
	private String mailHost = "";
	/**
	 * Kept as a string like the other settings; empty unless set.
	 */
	private String smtpPort = "";
	private String username = "";
	private String password = "";
	private String subject = "";
	// html内容
	private String content = "";
	/**
	 * Stays gb2312 until setMailEncoding replaces it.
	 */
	private String mailEncoding = "gb2312";
	// 附件文件路径
	private Vector<String> files = new Vector<String>();

	public String getMailTo() {
		return mailTo;
	}

	public void setMailTo(String mailTo) {
		this.mailTo = mailTo;
	}

	public String getMailFrom() {
		return mailFrom;
	}

	public void setMailFrom(String mailFrom) {
		this.mailFrom = mailFrom;
	}

	public String getMailHost() {
		return mailHost;
	}

	public void setMailHost(String mailHost) {
		this.mailHost = mailHost;
	}

	public String getSmtpPort() {
		return smtpPort;
	}

	public void setSmtpPort(String smtpPort) {
		this.smtpPort = smtpPort;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMailEncoding() {
		return mailEncoding;
	}

	public void setMailEncoding(String mailEncoding) {
		this.mailEncoding = mailEncoding;
	}

	/**
	 * Returns the same Vector this object holds, so paths added to the result become this mail's
	 * attachments; setFiles installs the caller's Vector the same way.
	 */
	public Vector<String> getFiles() {
		return files;
	}

	public void setFiles(Vector<String> files) {
		this.files = files;
	}
}
