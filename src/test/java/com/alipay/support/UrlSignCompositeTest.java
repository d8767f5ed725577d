package com.alipay.support;

import static com.alipay.support.SwtTestUtil.button;
import static com.alipay.support.SwtTestUtil.click;
import static com.alipay.support.SwtTestUtil.field;
import static com.alipay.support.SwtTestUtil.select;
import static com.alipay.support.SwtTestUtil.waitFor;
import static com.alipay.support.SwtTestUtil.whenShellOpens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.java.util.http.HttpUtils;
import com.sun.net.httpserver.HttpServer;

import gateway.GatewayServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

import org.apache.commons.codec.digest.DigestUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The URL签名请求 tab as a user clicks it (under Xvfb), sending to the gateway stand-in, which
 * checks MD5 signs of alipay.trade.* services with its key.
 */
public class UrlSignCompositeTest {
	private static final String KEY = "md5key";
	private Shell shell;
	private GatewayServer gateway;
	private UrlSignComposite tab;

	@Before
	public void start() throws Exception {
		new File("prop/urlsign.prop").delete();
		gateway = new GatewayServer(0, KEY);
		shell = new Shell(Display.getDefault());
		shell.setLayout(new FillLayout());
		tab = new UrlSignComposite(shell, SWT.NONE);
	}

	@After
	public void stop() {
		shell.dispose();
		gateway.stop();
		new File("prop/urlsign.prop").delete();
	}

	private Text text(String name) throws Exception {
		return field(tab, name);
	}

	private static String[] keys(String algorithm) throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance(algorithm);
		generator.initialize(1024);
		KeyPair pair = generator.generateKeyPair();
		Base64.Encoder base64 = Base64.getEncoder();
		return new String[] { base64.encodeToString(pair.getPrivate().getEncoded()), base64.encodeToString(pair.getPublic().getEncoded()) };
	}

	/** Clicks a send button and waits for the worker to show the answer. */
	private String send(String label) throws Exception {
		Text response = text("text_response");
		response.setText("...");
		click(tab, label);
		waitFor(() -> !response.getText().equals("..."), 10000);
		return response.getText();
	}

	@Test
	public void signEachTypeVerifySendAndShowTheAnswer() throws Exception {
		Text toSign = text("text_to_sign"), key = text("text_key"), pubKey = text("text_pub_key"), url = text("text_url");
		String[][] keys = { { KEY, KEY }, keys("RSA"), keys("DSA") };
		String[] types = { "MD5", "RSA", "DSA" };
		toSign.setText(gateway.getGateway() + "?service=alipay.trade.query&subject=中 文&out_trade_no=1&sign_type=X");
		for (int i = 0; i < types.length; i++) {
			select(button(tab, types[i]));
			key.setText(keys[i][0]);
			pubKey.setText(keys[i][1]);
			click(tab, "一键签名");
			// sorted, one encode pass; sign_type is left out of the signed string and the radio's type appended
			assertTrue(url.getText(), url.getText().matches("\\Q" + gateway.getGateway()
					+ "?out_trade_no=1&service=alipay.trade.query&sign=\\E[^&]+\\Q&sign_type=" + types[i] + "&subject=%E4%B8%AD+%E6%96%87\\E"));
			click(tab, "一键验签");
			assertTrue(text("text_response").getText(), text("text_response").getText().startsWith("验签结果：true"));
		}
		url.setText(url.getText().replace("out_trade_no=1", "out_trade_no=2"));
		click(tab, "一键验签");
		assertTrue(text("text_response").getText().startsWith("验签结果：false"));
		key.setText("not a key");
		click(tab, "一键签名");
		assertTrue(url.getText().contains("签名出错"));

		// MD5 by GET: the gateway accepts the sign
		select(button(tab, "MD5"));
		key.setText(KEY);
		pubKey.setText(KEY);
		click(tab, "一键签名");
		assertTrue(send("GET请求").contains("<is_success>T</is_success>"));

		// GBK by POST: signed and sent as GBK, the charset kept on the gateway's query string
		select(button(tab, "GBK编码"));
		toSign.setText(gateway.getGateway() + "?_input_charset=GBK&service=alipay.trade.query&subject=中 文&out_trade_no=1");
		click(tab, "一键签名");
		assertTrue(url.getText(), url.getText().endsWith("&subject=%D6%D0+%CE%C4"));
		assertTrue(send("POST请求").contains("<is_success>T</is_success>"));

		// two encode passes, sign_type kept in the signed string
		Combo combo = field(tab, "combo");
		combo.select(2);
		combo.notifyListeners(SWT.Selection, new Event());
		((Button) field(tab, "btnsigntype")).setSelection(true);
		toSign.setText(toSign.getText() + "&sign_type=MD5");
		click(tab, "一键签名");
		String signed = "_input_charset=GBK&out_trade_no=1&service=alipay.trade.query&sign_type=MD5&subject=中 文";
		assertTrue(url.getText(), url.getText().contains("&sign=" + DigestUtils.md5Hex((signed + KEY).getBytes("GBK")) + "&sign_type=MD5&subject=%25D6%25D0%2B%25CE%25C4"));
		click(tab, "一键验签");
		assertTrue(text("text_response").getText().startsWith("验签结果：true"));

		// the answer in the web view
		text("text_response").setText("<html><body><p id=\"answer\">is_success T</p></body></html>");
		shell.open();
		shell.forceActive();
		final String[] shown = new String[1];
		whenShellOpens(dialog -> {
			Browser browser = (Browser) dialog.getChildren()[0];
			waitFor(() -> browser.getText().contains("answer"), 10000);
			shown[0] = browser.getText();
			dialog.close();
		});
		click(tab, "WEB中显示返回");
		assertTrue(shown[0], shown[0].contains("is_success T"));
	}

	@Test
	public void aRedirectOnPostReachesTheTabsBrowserOpener() throws Exception {
		HttpServer redirect = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		final Object[] installed = new Object[1];
		final HttpUtils.RedirectRunnable[] opened = new HttpUtils.RedirectRunnable[1];
		// while the POST is in flight: keep the opener the tab installed and put in one that only records, so no browser opens
		redirect.createContext("/", exchange -> {
			installed[0] = HttpUtils.redirectRunnable;
			HttpUtils.redirectRunnable = opened[0] = new HttpUtils.RedirectRunnable() {
				public void run() {
				}
			};
			exchange.getResponseHeaders().set("Location", "/cashier.htm");
			exchange.sendResponseHeaders(302, -1);
			exchange.close();
		});
		redirect.start();
		try {
			String base = "http://127.0.0.1:" + redirect.getAddress().getPort();
			text("text_url").setText(base + "/gateway.do?service=create_direct_pay_by_user&sign=x");
			HttpUtils.redirectRunnable = null;
			send("POST请求");
			assertTrue(installed[0].getClass().getName().startsWith(UrlSignComposite.class.getName() + "$"));
			assertEquals(base + "/cashier.htm", opened[0].url);
		} finally {
			redirect.stop(0);
		}
	}

	@Test
	public void savedFieldsAndChoicesComeBackInTheNextTab() throws Exception {
		String[] names = { "text_to_sign", "text_key", "text_pub_key", "text_url", "text_response" };
		for (String name : names) {
			text(name).setText(name + " 值");
		}
		select(button(tab, "RSA"));
		Combo combo = field(tab, "combo");
		combo.select(2);
		combo.notifyListeners(SWT.Selection, new Event());
		tab.saveText();
		tab = new UrlSignComposite(shell, SWT.NONE);
		for (String name : names) {
			assertEquals(name + " 值", text(name).getText());
		}
		assertTrue(((Button) field(tab, "btnRsa")).getSelection());
		assertFalse(((Button) field(tab, "btnMd")).getSelection());
		assertEquals(2, ((Combo) field(tab, "combo")).getSelectionIndex());
		assertEquals(2, (int) (Integer) field(tab, "urlEncodeTimes"));
	}
}
