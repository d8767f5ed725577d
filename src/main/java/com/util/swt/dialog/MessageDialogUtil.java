/*
 * Shows a blocking SWT message box and returns the id of the button pressed; for example, it
 * returns SWT.YES when swtStyle includes SWT.YES | SWT.NO and the user clicks Yes.
 */
package com.util.swt.dialog;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

public class MessageDialogUtil {

	public static int openMessageBox(Shell parent, int swtStyle, String title, String message) {
		MessageBox messageBox = new MessageBox(parent, swtStyle);
		messageBox.setText(title);
		messageBox.setMessage(message);
		return messageBox.open();
	}

	public static void main(String[] args) {
		MessageDialog.openInformation(Display.getDefault().getActiveShell(), "", "");
	}
}
