package com.util.swt.dialog;

import static com.alipay.support.SwtTestUtil.whenShellOpens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.IOException;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Test;

/**
 * The native GTK dialogs are answered as a user does, by keys that xdotool types into the visible
 * SWT window (the dialog: the test's own shell is never opened).
 */
public class DialogUtilTest {
	private Shell shell = new Shell(Display.getDefault());

	@After
	public void dispose() {
		shell.dispose();
	}

	/** Focuses the dialog once it shows, then runs each xdotool step, half a second apart. */
	private static void typeIntoDialog(final String... steps) {
		new Thread() {
			public void run() {
				try {
					new ProcessBuilder("xdotool", "search", "--sync", "--onlyvisible", "--class", "SWT", "windowfocus", "--sync")
							.inheritIO().start().waitFor();
					for (String step : steps) {
						Thread.sleep(500);
						new ProcessBuilder(("xdotool " + step).split(" ")).inheritIO().start().waitFor();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	@Test
	public void fileDialogGivesTheChosenFileOrNullWhenCancelled() throws IOException {
		File file = File.createTempFile("chosen", ".txt");
		file.deleteOnExit();
		// a slash opens the dialog's location field
		typeIntoDialog("key slash", "type " + file.getPath().substring(1), "key Return");
		assertEquals(file.getPath(), FileDialogUtil.openGetFileDialog(shell));

		typeIntoDialog("key Escape");
		assertNull(FileDialogUtil.openGetFileDialog(shell, new String[] { "*.txt" }));
	}

	@Test
	public void messageBoxGivesThePressedButton() {
		typeIntoDialog("key Return");
		assertEquals(SWT.OK, MessageDialogUtil.openMessageBox(shell, SWT.ICON_INFORMATION | SWT.OK, "确认", "信息"));
	}

	@Test
	public void mainOpensAnInformationDialog() {
		final boolean[] seen = { false };
		whenShellOpens(dialog -> {
			seen[0] = dialog.getChildren().length > 0 && dialog.getData() instanceof MessageDialog;
			dialog.close();
		});
		MessageDialogUtil.main(new String[0]);
		assertEquals(true, seen[0]);
	}
}
