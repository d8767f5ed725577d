/*
 * Shows qr.png in a label and sizes the window to fit it; open blocks in an event loop on the
 * parent's display until the window is disposed.
 */
package com.alipay.support.tool;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * 显示二维码图片（TestData.mkQrPic在当前目录生成的qr.png）
 */
public class QRDialog extends Dialog {
	protected Object result;
	protected Shell shell;

	/**
	 * @param parent
	 * @param style
	 */
	public QRDialog(Shell parent, int style) {
		super(parent, style);
		setText("二维码");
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
		shell.setText(getText());
		shell.setLayout(new FillLayout());
		// The file is loaded from the working directory when the dialog opens, so it must already
		// exist by then.
		final Image image = new Image(getParent().getDisplay(), "qr.png");
		Label label = new Label(shell, SWT.CENTER);
		label.setImage(image);
		// 窗口关闭时释放图片
		label.addDisposeListener(e -> image.dispose());
		// pack sizes the shell to its label, that is to the picture.
		shell.pack();
	}
}
