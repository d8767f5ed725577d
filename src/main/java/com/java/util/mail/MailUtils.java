/*
 * Builds and sends one HTML mail with optional file attachments over authenticated SMTP through
 * JavaMail. Settings come from the field constructor, from a Mail object, or from the setters.
 * attachfile queues file paths, and createMessage turns each one into an attachment and then
 * empties the queue. sendMail creates the session, calls createMessage, connects and sends. The
 * mailEncoding charset is applied to the subject, the HTML body and the session's
 * mail.mime.charset.
 */
package com.java.util.mail;

import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

/**
 * <pre>
 * 邮件发送
 * </pre>
 */
public class MailUtils {
	private String to = "";
	private String from = "";
	private String host = "";
	private String smtpport = "";
	private String username = "";
	private String password = "";
	private String filename = "";
	private String subject = "";
	private String content = "";
	/**
	 * Used by default unless the Mail constructor replaces it. The same charset goes into the
	 * subject, the body content type and the session's MIME charset.
	 */
	private String mailEncoding = "gb2312";

	/**
	 * Attachment file paths queued by attachfile; emptied each time a message is built.
	 */
	private Vector files = new Vector();
	private Mail mail ;
	public MailUtils() {
	};

	public MailUtils(String to, String from, String smtpServer,
			String smtpport,String username, String password, String subject, String content) {
		this.to = to;
		this.from = from;
		this.host = smtpServer;
		this.smtpport = smtpport;
		this.username = username;
		this.password = password;
		this.subject = subject;
		this.content = content;
	}

	/**
	 * mail utils
	 * @param mail
	 */
	public MailUtils(Mail mail) {
		this.mail = mail;
		this.to = mail.getMailTo();
		this.from = mail.getMailFrom();
		this.host = mail.getMailHost();
		this.smtpport = mail.getSmtpPort();
		this.username = mail.getUsername();
		this.password = mail.getPassword();
		this.subject = mail.getSubject();
		this.content = mail.getContent();
		this.mailEncoding = mail.getMailEncoding();
		// This keeps the Vector that getFiles returns, so createMessage empties that same Vector
		// after building the message.
		this.files = mail.getFiles();
	}
	
	

	public static void main(String[] args) throws Exception {
		MailUtils sendmail = new MailUtils();
		sendmail.setHost("smtp.mail.aliyun.com");
		sendmail.setUserName("sender@mail.example");
		sendmail.setPassWord("<password>");
		sendmail.setsmtpport("25");
		sendmail.setTo("recipient1@mail.example,recipient2@mail.example,recipient3@mail.example");
		sendmail.setFrom("sender@mail.example");
		sendmail.setSubject("你好，这是测试！");
		sendmail.setContent("<html><head></head><body><h1>你好这是一个可以带多附件的测试！</h1></body></html>");
		System.out.println("邮件发送状态：" + sendmail.sendMail());
	}

	public MimeMessage createMessage(Session mailSession) throws Exception {
		MimeMessage msg = new MimeMessage(mailSession);
		msg.setFrom(new InternetAddress(from));
		msg.setHeader("Content-Transfer-Encoding ", "quoted-printable");
		// InternetAddress.parse splits a comma-separated list, so "a@x,b@y" gives two TO
		// recipients.
		msg.setRecipients(Message.RecipientType.TO, InternetAddress
				.parse(to));
		msg.setSubject(subject, mailEncoding);// 这里的编码要与setContent,setFileName中的编码一致
		//Attachment
		Multipart mpAllPart = new MimeMultipart("mixed");
		MimeBodyPart mbpContent = new MimeBodyPart();
		mbpContent.setContent(content, "text/html;charset="+mailEncoding);
		mpAllPart.addBodyPart(mbpContent);
		Enumeration efile = files.elements();
		while (efile.hasMoreElements()) {
			MimeBodyPart mbpFile = new MimeBodyPart();
			// The filename field is overwritten on each pass and holds the last attachment's path
			// after the loop.
			filename = efile.nextElement().toString();//选中一个文件
			FileDataSource fds = new FileDataSource(filename);//从文件中得到数据
			mbpFile.setDataHandler(new DataHandler(fds)); //得到数据的封装
			// Non-ASCII file names are encoded as a MIME encoded-word so mail clients can show
			// them; ASCII names pass through unchanged.
			mbpFile.setFileName(MimeUtility.encodeText(fds.getName()));//解决附件名中文乱码
			mpAllPart.addBodyPart(mbpFile);
		}
		// Because the queue is cleared here, a second sendMail on the same object sends no
		// attachments unless files are queued again.
		files.removeAllElements();
			//设置邮件总内容

		msg.setContent(mpAllPart);
		// Date
		msg.setSentDate(new Date());
		// saveChanges updates headers such as Content-Type and Message-ID to match the content
		// that was just set.
		msg.saveChanges();
		return msg;
	}

	/**
	 * @Description 邮件发送
	 */
	public boolean sendMail() throws Exception {
		Properties props = new Properties();
		props.put("mail.smtp.host", host);
		props.put("mail.smtp.port", smtpport);
		// With auth on, the session gets username and password through the Authenticator below.
		props.put("mail.smtp.auth", "true");
		props.setProperty("mail.mime.charset", mailEncoding);
		Session mailSession = Session.getInstance(props,
				new Authenticator() {
					@Override
					public PasswordAuthentication getPasswordAuthentication() {
						return new PasswordAuthentication(username, password);
					}
				});
		MimeMessage msg = createMessage(mailSession);

		Transport transport = mailSession.getTransport("smtp");
		// Connects with the stored credentials before sending; the port comes from mail.smtp.port
		// in the session properties.
		transport.connect(host, username, password);

		try {
			// Sends to every address parsed into the TO header. The finally block closes the
			// connection even if sending throws.
			transport.sendMessage(msg, msg.getAllRecipients());
		} finally {
			transport.close();
		}
		// true is returned only when no exception occurred; a failure reaches the caller as an
		// exception, never as false.
		return true;
	}

	/**
	 * @Description 设置SMTP服务器
	 * @param host
	 *            需要连接的SMTP服务器地址
	 */
	public void setHost(String host) {
		this.host = host;
	}

	public void setsmtpport(String smtpport) {
		this.smtpport = smtpport;
	}

	public void setPassWord(String pwd) {
		password = pwd;
	}

	public void setUserName(String usn) {
		username = usn;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setContent(String content) {
		this.content = content;
	}
	
	public String transferChinese(String strText){
		try {
			// "B" selects Base64 encoded-word form in mailEncoding. If encoding throws, the trace
			// is printed and the text is returned unchanged.
			strText = MimeUtility.encodeText(strText, mailEncoding, "B");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strText;
	}

	public void attachfile(String fname) {
		// The path is not checked here; FileDataSource reads it only when the message is built.
		files.addElement(fname);
	}
}
