/*
 * Drives the 字符处理 tab by button label on a shell built for each test. press sets the input field,
 * clicks a button and returns the output field. qr.png is deleted before and after each test, so
 * its existence shows whether a QR code was made.
 */
package com.alipay.support;

import static com.alipay.support.SwtTestUtil.click;
import static com.alipay.support.SwtTestUtil.field;
import static com.alipay.support.SwtTestUtil.waitFor;
import static com.alipay.support.SwtTestUtil.whenShellOpens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;

import javax.imageio.ImageIO;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The 字符处理 tab. */
public class DevToolsCompositeTest {
	private static final File QR = new File("qr.png");
	private Shell shell;
	private DevToolsComposite tab;
	private Text input, output;

	@Before
	public void open() throws Exception {
		QR.delete();
		shell = new Shell(Display.getDefault());
		tab = new DevToolsComposite(shell, SWT.NONE);
		input = field(tab, "text_input");
		output = field(tab, "text_output");
	}

	@After
	public void close() {
		shell.dispose();
		QR.delete();
	}

	private String press(String button, String text) {
		input.setText(text);
		click(tab, button);
		return output.getText();
	}

	@Test
	public void transformsTextAndMovesOutputUp() {
		String text = " a \"b\"\t\\c\nd ";
		// Trace: trimming the outer spaces and dropping the newline turns " a "b"\t\c\nd " into a
		// "b"\t\cd. The next three buttons also trim, then escape quotes, drop only spaces
		// (keeping tab and newline), or drop backslashes.
		assertEquals("a \"b\"\t\\cd", press("转成一行", text));
		assertEquals("a \\\"b\\\"\t\\c\nd", press("转义双引号", text));
		assertEquals("a\"b\"\\c\nd", press("去除空格", text));
		assertEquals("a \"b\"\tc\nd", press("去除 \\", text));
		// The up-arrow button is found by its padded label. It moves the output into the input and
		// empties the output.
		click(tab, "  \u2191  ");
		assertEquals("a \"b\"\tc\nd", input.getText());
		assertEquals("", output.getText());
	}

	@Test
	public void makesAQrCodeOfTheInputAndShowsIt() throws Exception {
		// Input of only whitespace counts as empty: the message appears and no file is written.
		assertEquals("输入内容不能为空", press("生成二维码", " \n "));
		assertFalse(QR.exists());

		// The shell is opened and activated, with up to 5 seconds to wait, before the button opens
		// its dialog.
		shell.open();
		shell.forceActive();
		waitFor(() -> Display.getDefault().getActiveShell() == shell, 5000);
		final int[] shown = new int[1];
		// The handler records the width of the image in the dialog's first child label and closes
		// the dialog so the click can return; 256 is expected.
		whenShellOpens(dialog -> {
			shown[0] = ((Label) dialog.getChildren()[0]).getImage().getBounds().width;
			dialog.close();
		});
		// The surrounding spaces are gone from the decoded text, so the tab trims input before
		// encoding it.
		press("生成二维码", " https://example.com/?q=二维码 ");
		assertEquals(256, shown[0]);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(ImageIO.read(QR))));
		assertEquals("https://example.com/?q=二维码", new MultiFormatReader().decode(bitmap).getText());
	}
}
