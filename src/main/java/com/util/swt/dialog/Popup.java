/*
 * Builds a fixed-size, always-on-top SWT message window centred on the primary monitor and returns
 * as soon as the window is shown.
 */
package com.util.swt.dialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * 弹出提示消息的小窗口
 */
public class Popup {
	/**
	 * 在UI线程中调用：在屏幕中间弹出显示消息的小窗口，不等待窗口关闭
	 * @param message 消息
	 */
	public static void popupInMainThread(String message) {
		Display display = Display.getDefault();
		Shell shell = new Shell(display, SWT.DIALOG_TRIM | SWT.ON_TOP);
		shell.setText("提示");
		shell.setLayout(new GridLayout());
		Label label = new Label(shell, SWT.CENTER);
		label.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));
		label.setText(message);
		shell.setSize(260, 120);
		Rectangle area = display.getPrimaryMonitor().getClientArea();
		// Centres the 260×120 shell in the client area; on a 1920×1080 area at 0,0 it lands at
		// 830,480.
		shell.setLocation(area.x + (area.width - 260) / 2, area.y + (area.height - 120) / 2);
		// No event loop runs here, so the window relies on the caller's loop to paint it and to
		// handle its closing.
		shell.open();
	}
}
