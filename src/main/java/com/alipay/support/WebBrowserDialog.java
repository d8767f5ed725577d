/*
 * Shows the static html string in an 800x600 SWT Browser window; open creates the shell and then
 * pumps the parent's display until the window is disposed, so it returns only after the user
 * closes it.
 */
package com.alipay.support;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * 在浏览器控件中显示html（URL签名请求的返回内容）
 */
public class WebBrowserDialog extends Dialog {
	// 打开对话框前设置要显示的内容
	public static String html = "";
	protected Object result;
	protected Shell shell;

	/**
	 * @param parent
	 * @param style
	 */
	public WebBrowserDialog(Shell parent, int style) {
		super(parent, style);
		setText("WEB中显示返回");
	}

	/**
	 * Open the dialog.
	 * @return the result
	 */
	public Object open() {
		createContents();
		shell.open();
		shell.layout();
		Display display = getParent().getDisplay();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return result;
	}

	/**
	 * Create contents of the dialog.
	 */
	private void createContents() {
		shell = new Shell(getParent(), getStyle());
		shell.setSize(800, 600);
		shell.setText(getText());
		shell.setLayout(new FillLayout());
		Browser browser = new Browser(shell, SWT.NONE);
		// html is read here, when the dialog opens, so changing it later does not change a page
		// already shown.
		browser.setText(html);
	}
}
