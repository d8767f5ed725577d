/*
 * Tests MailUtils against two GreenMail SMTP servers on dynamic loopback ports, each with the same
 * account. The first send is set up through a Mail bean with an HTML body and one attachment, and
 * the second through MailUtils' own setters. Together they check that each MailUtils sends to its
 * own port within one JVM and that the subject and file name survive MIME encoding. start and stop
 * run the servers around each test.
 */
package com.java.util.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

public class MailUtilsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private GreenMail first;

	private GreenMail second;

	@Before
	public void start() {
		first = startServer();
		second = startServer();
	}

	private GreenMail startServer() {
		// Port 0 with dynamicPort gives each server its own free port, so the two servers never
		// clash.
		GreenMail greenMail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
		// Registers the account the mails log in with.
		greenMail.setUser("sender@mail.example", "sender", "secret");
		greenMail.start();
		return greenMail;
	}

	@After
	public void stop() {
		first.stop();
		second.stop();
	}

	@Test
	public void sendsHtmlWithAttachmentsWithLoginToEachConfiguredServer() throws Exception {
		File file = tmp.newFile("账单.txt");
		Files.write(file.toPath(), "bill".getBytes("UTF-8"));
		Mail mail = new Mail();
		mail.setMailHost("127.0.0.1");
		mail.setSmtpPort(String.valueOf(first.getSmtp().getPort()));
		mail.setUsername("sender");
		mail.setPassword("secret");
		mail.setMailFrom("sender@mail.example");
		// Two comma-separated recipients give two received messages on the first server.
		mail.setMailTo("a@mail.example,b@mail.example");
		mail.setSubject("你好，这是测试！");
		mail.setContent("<html><body><h1>你好</h1></body></html>");
		mail.setMailEncoding("UTF-8");
		mail.getFiles().add(file.getPath());
		assertTrue(new MailUtils(mail).sendMail());

		MimeMessage[] received = first.getReceivedMessages();
		assertEquals(2, received.length);
		assertEquals("你好，这是测试！", received[0].getSubject());
		Multipart parts = (Multipart) received[0].getContent();
		// The multipart holds the HTML body first and the attachment second.
		assertEquals(2, parts.getCount());
		assertTrue(((String) parts.getBodyPart(0).getContent()).contains("<h1>你好</h1>"));
		// The file name comes back MIME-encoded, so it is decoded before comparing.
		assertEquals("账单.txt", MimeUtility.decodeText(parts.getBodyPart(1).getFileName()));

		// 同一JVM中第二次发送用自己的端口
		MailUtils sendmail = new MailUtils();
		sendmail.setHost("127.0.0.1");
		sendmail.setsmtpport(String.valueOf(second.getSmtp().getPort()));
		sendmail.setUserName("sender");
		sendmail.setPassWord("secret");
		sendmail.setFrom("sender@mail.example");
		sendmail.setTo("c@mail.example");
		sendmail.setSubject("second");
		sendmail.setContent("<p>2</p>");
		assertTrue(sendmail.sendMail());
		assertEquals(1, second.getReceivedMessages().length);
		// The first server's count is unchanged, showing the second send did not go to the first
		// port.
		assertEquals(2, first.getReceivedMessages().length);
		// transferChinese gives encoded text that MimeUtility.decodeText turns back into the
		// original.
		assertEquals("你好，这是测试！", MimeUtility.decodeText(sendmail.transferChinese("你好，这是测试！")));
	}
}
