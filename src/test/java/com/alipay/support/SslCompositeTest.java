package com.alipay.support;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Test;

/**
 * The RSA key file tab as a user clicks it (needs a display: run under Xvfb).
 */
public class SslCompositeTest {
	private Shell shell;

	@After
	public void cleanUp() {
		shell.dispose();
		for (String file : RsaKeyTest.FILES) {
			new File(file).delete();
		}
	}

	private static Text text(SslComposite composite, String name) throws Exception {
		Field field = SslComposite.class.getDeclaredField(name);
		field.setAccessible(true);
		return (Text) field.get(composite);
	}

	private static Button find(Composite parent, String label) {
		for (Control control : parent.getChildren()) {
			Button button = control instanceof Button && label.equals(((Button) control).getText()) ? (Button) control
					: control instanceof Composite ? find((Composite) control, label) : null;
			if (button != null) {
				return button;
			}
		}
		return null;
	}

	private static void click(Composite parent, String label) {
		find(parent, label).notifyListeners(SWT.Selection, new Event());
	}

	@Test
	public void generateKeysConvertToPkcs8RestoreAndCheck() throws Exception {
		shell = new Shell(Display.getDefault());
		SslComposite tab = new SslComposite(shell, SWT.NONE);
		Text input = text(tab, "text_input_rsa"), output = text(tab, "text_output_rsa");
		Text privateFile = text(tab, "text_private_key_file"), outFile = text(tab, "text_out_file");

		click(tab, "生成私钥文件");
		String raw = RsaKey.getKeyFromFile(privateFile.getText());
		assertEquals("私钥生成成功。\r\n\r\n" + raw, output.getText());
		assertEquals(1, RsaKey.check_rsa_type(raw));

		click(tab, "生成公钥文件");
		assertEquals(3, RsaKey.check_rsa_type(RsaKey.getKeyFromFile(outFile.getText())));
		assertEquals("公钥生成成功。\r\n\r\n" + RsaKey.getKeyFromFile(outFile.getText()), output.getText());

		click(tab, "转PKCS8私钥");
		String pkcs8 = RsaKey.getKeyFromFile(outFile.getText());
		assertEquals(2, RsaKey.check_rsa_type(pkcs8));
		assertEquals("私钥转换成PKCS8格式成功。\r\n\r\n" + pkcs8, output.getText());

		// the PKCS8 key pasted as text, no file chosen
		privateFile.setText("");
		input.setText(pkcs8);
		click(tab, "PKCS8私钥还原");
		assertEquals("PKCS8格式私钥还原成功。\r\n\r\n" + raw, output.getText());
		assertEquals(raw, RsaKey.getKeyFromFile(outFile.getText()));

		// a whole PEM file pasted in is checked too
		input.setText(new String(Files.readAllBytes(new File(privateFile.getText()).toPath())));
		click(tab, "检查密钥格式");
		assertEquals("这是已经转换为pkcs8格式1024位私钥", output.getText());
	}
}
