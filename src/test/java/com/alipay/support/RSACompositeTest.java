package com.alipay.support;

import static com.alipay.support.SwtTestUtil.buttons;
import static com.alipay.support.SwtTestUtil.click;
import static com.alipay.support.SwtTestUtil.field;
import static com.alipay.support.SwtTestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alipay.common.service.signature.DSASignature;
import com.alipay.util.key.KeyTool;
import com.alipay.util.key.KeyType;
import com.test.common.crypto.SignUtilsImpl;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.commons.codec.digest.DigestUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The 加密解密 tab. Its buttons have no text, so they are taken by creation order:
 * 0 output up to input, 1 URL encode, 2 URL decode, 3/4 3DES encrypt/decrypt, 5/6 RSA sign/verify,
 * 7/8 MD5 sign/verify, 9 split URL, 10 XML, 11 JSON, 12/13 Base64 encode/decode, 14 sort,
 * 15/16 charset radios, 17 sort-input check box, 18/19 DSA sign/verify, 20 encode values only.
 * Whole-text URL encode, URL decode, Base64 and the charset radios pass the empty charset to the
 * JDK and give no output; RSA verify shows "" either way: nothing is asserted for them.
 */
public class RSACompositeTest {
	private static final File PROP = new File("prop/sign.prop");
	private Shell shell;
	private RSAComposite tab;
	private List<Button> buttons;
	private Text input, output, deskey, privatekey, publickey, sign;

	@Before
	public void open() throws Exception {
		PROP.delete();
		shell = new Shell(Display.getDefault());
		tab = new RSAComposite(shell, SWT.NONE);
		buttons = buttons(tab);
		input = field(tab, "text_input");
		output = field(tab, "text_output");
		deskey = field(tab, "text_3deskey");
		privatekey = field(tab, "text_privatekey");
		publickey = field(tab, "text_publickey");
		sign = field(tab, "text_sign");
	}

	@After
	public void close() {
		shell.dispose();
		PROP.delete();
		PROP.getParentFile().delete();
	}

	private String press(int button, String text) {
		input.setText(text);
		click(buttons.get(button));
		return output.getText();
	}

	@Test
	public void splitsSortsAndFormatsTextAndMovesOutputUp() {
		assertEquals("http://h/gw\r\n\r\nb=2\r\n\r\na=1", press(9, "http://h/gw?b=2&a=1"));
		assertEquals("b=2\r\n\r\na=1", press(9, "b=2&a=1"));
		assertEquals("http://h/gw?a=1&b=2", press(14, "http://h/gw?b=2&a=1"));
		click(buttons.get(0));
		assertEquals("http://h/gw?a=1&b=2", input.getText());
		assertEquals("", output.getText());

		String xml = press(10, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><a><b>1</b></a>");
		assertTrue(xml, xml.contains("<a>\n  <b>1</b>\n</a>"));
		assertTrue(press(10, "<a>").startsWith("解析xml异常"));
		assertEquals("{\n  \"a\": [\n    1\n  ]\n}", press(11, "{\"a\":[1]}"));

		// values only, in the default charset that the empty one stands for, sorted as checked
		buttons.get(20).setSelection(true);
		buttons.get(17).setSelection(true);
		assertEquals("http://h/gw?a=1&b=" + URLEncoder.encode("中 文", Charset.defaultCharset()), press(1, "http://h/gw?b=中 文&a=1"));
	}

	@Test
	public void tripleDesEncryptsAndDecryptsOnAThread() {
		deskey.setText("0123456789abcdefghijklmn");
		press(3, "secret text");
		waitFor(() -> output.getText().length() > 0, 10000);
		String cipher = output.getText();
		assertEquals(new SignUtilsImpl().encrypt("secret text", "0123456789abcdefghijklmn", "DESede"), cipher);

		click(buttons.get(0));
		click(buttons.get(4));
		waitFor(() -> output.getText().length() > 0, 10000);
		assertEquals("secret text", output.getText());
	}

	@Test
	public void signsAndVerifiesWithRsaMd5AndDsa() throws Exception {
		String[] rsa = KeyTool.generateKey(KeyType.RSA1024);
		privatekey.setText(rsa[0]);
		String signed = press(5, "b=2&a=1");
		assertEquals(signed, sign.getText());
		assertTrue(new SignUtilsImpl().verify("b=2&a=1", signed, rsa[1], ""));

		// MD5 takes its key from the 3DES key box and checks the sign box
		deskey.setText("key");
		assertEquals(DigestUtils.md5Hex("b=2&a=1key"), press(7, "b=2&a=1"));
		sign.setText(output.getText());
		assertEquals("true", press(8, "b=2&a=1"));
		assertEquals("false", press(8, "b=2&a=2"));
		// the check box sorts the parameters before signing
		((Button) field(tab, "button_sort")).setSelection(true);
		assertEquals(DigestUtils.md5Hex("a=1&b=2key"), press(7, "b=2&a=1"));

		String[] dsa = KeyTool.generateKey(KeyType.DSA1024);
		privatekey.setText(dsa[0]);
		publickey.setText(dsa[1]);
		signed = press(18, "b=2&a=1");
		assertEquals(signed, sign.getText());
		assertTrue(new DSASignature().verify("a=1&b=2", signed, dsa[1], ""));
		assertTrue(press(19, "a=1&b=2").endsWith("：签名验证通过！\n"));
		assertTrue(press(19, "a=1&b=3").endsWith("：签名验证不通过！\n"));
		privatekey.setText(rsa[0]);
		assertTrue(press(18, "a=1").contains("InvalidKeySpecException"));
		assertEquals(signed, sign.getText());

		assertEquals("待签名内容不能为空。\n", press(18, " "));
		privatekey.setText("");
		assertEquals("密钥不能为空。\n", press(18, "a=1"));
		publickey.setText("");
		assertTrue(press(19, "a=1").endsWith(": 密钥不能为空。\n"));
	}

	@Test
	public void savedFieldsComeBackInANewTab() throws Exception {
		String[] values = { "in", "out", "pri", "pub", "des", "sig" };
		Text[] texts = { input, output, privatekey, publickey, deskey, sign };
		for (int i = 0; i < texts.length; i++) {
			texts[i].setText(values[i]);
		}
		tab.saveProperties();
		RSAComposite restored = new RSAComposite(shell, SWT.NONE);
		String[] names = { "text_input", "text_output", "text_privatekey", "text_publickey", "text_3deskey", "text_sign" };
		for (int i = 0; i < names.length; i++) {
			assertEquals(values[i], ((Text) field(restored, names[i])).getText());
		}
	}
}
