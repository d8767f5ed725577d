/*
 * Tests TextUtil's writes into an SWT Text. These cover redirecting System.out and System.err into
 * it and back, set and append calls that run later on the display thread, and saving Text fields
 * to a properties file and loading them back. Each test restores the real console streams in
 * finally blocks, and the shared shell is disposed after each test.
 */
package com.util.swt.text;

import static com.alipay.support.SwtTestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Test;

public class TextUtilTest {
	private Shell shell = new Shell(Display.getDefault());
	private Text text = new Text(shell, SWT.MULTI);

	@After
	public void dispose() {
		shell.dispose();
	}

	@Test
	public void consoleAndAsyncWritesReachTheText() {
		PrintStream out = System.out, err = System.err;
		TextUtil.SystemPrint2Text(text);
		try {
			System.out.print("printed");
			System.err.print(" and error");
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		// Both streams write into the text, with no line break added between the two prints.
		assertEquals("printed and error", text.getText());

		TextUtil.asyncSetText(text, "set");
		TextUtil.asyncAppendText(text, " appended");
		TextUtil.asyncAppendTextException(text, new IllegalStateException("broken"));
		// The queued writes run in order; waitFor allows up to 5000 ms for the exception text to
		// appear.
		waitFor(() -> text.getText().contains("broken"), 5000);
		// The exception follows CRLF on a new line, and only the start is compared because more
		// text may follow it.
		assertTrue(text.getText(), text.getText().startsWith("set appended\r\njava.lang.IllegalStateException: broken"));
	}

	@Test
	public void consoleOutputReturnsToTheConsole() {
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		System.setOut(new PrintStream(console, true));
		try {
			TextUtil.SystemPrint2Text(text);
			// SystemPrintOut undoes the redirect, so the print reaches the console buffer and the
			// text stays empty.
			TextUtil.SystemPrintOut();
			System.out.print("back");
			System.out.flush();
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		assertEquals("", text.getText());
		assertEquals("back", console.toString());
	}

	@Test
	public void asyncWritesSkipATextDisposedBeforeThem() {
		TextUtil.asyncSetText(text, "set");
		TextUtil.asyncAppendText(text, " appended");
		// The shell is disposed while the two writes are still queued.
		shell.dispose();
		final boolean[] ran = { false };
		Display.getDefault().asyncExec(() -> ran[0] = true);
		// A task queued after the writes runs after them, so reaching it shows they finished
		// without error.
		waitFor(() -> ran[0], 5000);
	}

	@Test
	public void fieldsGoToPropertiesAndBackAndAMissingKeyClearsItsField() throws Exception {
		String file = "prop/textutil-test.prop";
		Text other = new Text(shell, SWT.NONE);
		Map<String, Text> fields = new HashMap<String, Text>();
		fields.put("input", text);
		text.setText("  a=1&b=中文  ");
		// Saved values are trimmed, as the loaded text shows.
		TextUtil.saveText2Properties(fields, file);
		text.setText("");
		fields.put("other", other);
		other.setText("left over");
		// other has no key in the file, so loading clears it.
		TextUtil.setTextByProperties(fields, file);
		new File(file).delete();
		assertEquals("a=1&b=中文", text.getText());
		assertEquals("", other.getText());
		// A charset name with spaces around it still gives the text back.
		assertEquals("a=1&b=中文", TextUtil.getString(text, " UTF-8 "));
	}
}
