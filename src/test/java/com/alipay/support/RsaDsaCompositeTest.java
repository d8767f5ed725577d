/*
 * Drives the DSA/RSA密钥 tab on a fresh shell. Each radio's generated pair is parsed with the JDK
 * KeyFactory to confirm its algorithm and size, and is then checked as a matching pair. check sets
 * both key fields, clicks the check button and returns the output's last line. The second test
 * feeds it crossed, malformed and blank keys and checks the message each one gives.
 */
package com.alipay.support;

import static com.alipay.support.SwtTestUtil.click;
import static com.alipay.support.SwtTestUtil.field;
import static com.alipay.support.SwtTestUtil.select;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alipay.util.key.KeyTool;
import com.alipay.util.key.KeyType;
import com.test.common.crypto.Base64;

import java.security.KeyFactory;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The DSA/RSA密钥 tab. */
public class RsaDsaCompositeTest {
	private Shell shell;
	private RsaDsaComposite tab;
	private Text privatekey, publickey, output;

	@Before
	public void open() throws Exception {
		shell = new Shell(Display.getDefault());
		tab = new RsaDsaComposite(shell, SWT.NONE);
		privatekey = field(tab, "text_privatekey");
		publickey = field(tab, "text_publickey");
		output = field(tab, "text_output");
	}

	@After
	public void close() {
		shell.dispose();
	}

	private String check(String privateKey, String publicKey) {
		privatekey.setText(privateKey);
		publickey.setText(publicKey);
		click(tab, "校验密钥");
		// Only the last line is taken, since it holds the newest result.
		String[] lines = output.getText().split("\n");
		return lines[lines.length - 1];
	}

	@Test
	public void generatesTheChosenPairWhichThenChecksAsMatching() throws Exception {
		String[] radios = { "RSA1024", "RSA2048", "DSA1024" };
		for (String radio : radios) {
			select(SwtTestUtil.button(tab, radio));
			click(tab, "生成密钥");
			assertTrue(output.getText().endsWith(" : 生成密钥成功。\n"));
			// The radio's first three letters, RSA or DSA, name the KeyFactory algorithm. Parsing
			// throws if the key text is not PKCS#8 for the private key or X.509 for the public
			// one.
			KeyFactory factory = KeyFactory.getInstance(radio.substring(0, 3));
			factory.generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privatekey.getText())));
			Object key = factory.generatePublic(new X509EncodedKeySpec(Base64.decode(publickey.getText())));
			// The size comes from the RSA modulus or the DSA prime p, so RSA2048 must rebuild as
			// "RSA" + 2048.
			int bits = key instanceof RSAPublicKey ? ((RSAPublicKey) key).getModulus().bitLength()
					: ((DSAPublicKey) key).getParams().getP().bitLength();
			assertEquals(radio, radio.substring(0, 3) + bits);

			// pasted keys may be broken over lines
			String broken = privatekey.getText().substring(0, 64) + "\r\n" + privatekey.getText().substring(64);
			assertTrue(check(broken, publickey.getText()).endsWith("：密钥对匹配成功！"));
		}
	}

	@Test
	public void reportsCrossedMalformedAndMissingKeys() throws Exception {
		String[] one = KeyTool.generateKey(KeyType.RSA1024), two = KeyTool.generateKey(KeyType.RSA1024);
		assertTrue(check(one[0], two[1]).endsWith("：密钥对不匹配！"));
		// A Base64 string that is not a key is reported as a malformed private key, and in the
		// next line as a malformed public key.
		assertTrue(check("bm90IGEga2V5", one[1]).endsWith("：私钥格式不正确(应为RSA的PKCS8私钥)"));
		assertTrue(check(one[0], "bm90IGEga2V5").endsWith("：公钥格式不正确(应为RSA的X.509公钥)"));
		// A key field holding only whitespace or a line break counts as empty.
		assertTrue(check(" ", one[1]).endsWith(": 私钥不能为空。"));
		assertTrue(check(one[0], "\r\n").endsWith(": 公钥不能为空。"));
	}
}
