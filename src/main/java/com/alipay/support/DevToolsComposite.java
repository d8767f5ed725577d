/*
 * An SWT panel of text tools. The left pane holds an input box and an output box. The right pane
 * holds buttons, and each one reads the trimmed input and writes a result to the output: join the
 * text onto one line, escape double quotes, strip spaces and tabs, or strip backslashes. An arrow
 * button moves the output back into the input, so the tools can be chained. A further button makes
 * a QR picture from the input and shows it in a modal dialog.
 */
package com.alipay.support;

import com.alipay.f2fpay.sonicwave.TestData;
import com.alipay.support.tool.QRDialog;
import com.java.util.string.StringUtil;
import com.util.swt.listener.KeyListenerUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class DevToolsComposite extends Composite {

	/**
	 * Every button reads its text from here, trimmed first.
	 */
	private Text text_input;
	/**
	 * Receives each result. The arrow button clears it after copying it up.
	 */
	private Text text_output;

	public static void main(String[] args) {
		RSAWindow.main(args);
	}
	
	
	/**
	 * Create the composite.
	 */
	public DevToolsComposite(Composite parent, int style) {
		super(parent, style);
		
		
		// The form attachments split the width. The text pane ends 260 px from the right edge and
		// the control pane starts 250 px from it, leaving a 10 px gap. For example, at 800 px wide
		// the text pane covers 0–540 and the control pane covers 550–800.
		setLayout(new FormLayout());
		
		Composite composite_text = new Composite(this, SWT.NONE);
		// The grid fills its cells in creation order. Row one is the label and the input box; row
		// two is the arrow-and-label column and the output box. Reordering these constructors
		// moves the widgets.
		composite_text.setLayout(new GridLayout(2, false));
		FormData fd_composite_text = new FormData();
		fd_composite_text.bottom = new FormAttachment(100);
		fd_composite_text.right = new FormAttachment(100, -260);
		fd_composite_text.top = new FormAttachment(0);
		fd_composite_text.left = new FormAttachment(0);
		composite_text.setLayoutData(fd_composite_text);
		
		Composite composite_control = new Composite(this, SWT.NONE);
		
		FormData fd_composite_control = new FormData();
		fd_composite_control.left = new FormAttachment(100, -250);
		fd_composite_control.bottom = new FormAttachment(100);
		
		
		Label label = new Label(composite_text, SWT.NONE);
		label.setLayoutData(new GridData(SWT.TRAIL, SWT.CENTER, false, false, 1, 1));
		label.setText("\u8F93\u5165\uFF1A");
		
		text_input = new Text(composite_text, SWT.BORDER | SWT.WRAP | SWT.V_SCROLL | SWT.MULTI);
		GridData gd_text_input = new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1);
		// The fixed height hint keeps both boxes at 250 px, because the grid does not stretch them
		// vertically.
		gd_text_input.heightHint = 250;
		text_input.setLayoutData(gd_text_input);
		text_input.addKeyListener(KeyListenerUtil.mkCtrlAKeyListener(text_input));
		
		Composite composite = new Composite(composite_text, SWT.NONE);
		composite.setLayout(new RowLayout(SWT.VERTICAL));
		
		Button btnNewButton = new Button(composite, SWT.NONE);
		btnNewButton.setToolTipText("\u5C06\u8F93\u51FA\u6587\u672C\u5411\u4E0A\u79FB\u5230\u8F93\u5165\u6846");
		btnNewButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Trimming, then clearing the output, leaves the boxes ready for the next tool to
				// run on the previous result.
				text_input.setText(text_output.getText().trim());
				text_output.setText("");
			}
		});
		btnNewButton.setText("  \u2191  ");
		
		// This label has no text. It sits between the arrow button and the output label in the
		// vertical row.
		Label label_2 = new Label(composite, SWT.NONE);
		
		Label label_1 = new Label(composite, SWT.NONE);
		label_1.setText("\u8F93\u51FA\uFF1A");
		
		text_output = new Text(composite_text, SWT.BORDER | SWT.WRAP | SWT.V_SCROLL | SWT.MULTI);
		GridData gd_text_output = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
		gd_text_output.heightHint = 250;
		text_output.setLayoutData(gd_text_output);
		text_output.addKeyListener(KeyListenerUtil.mkCtrlAKeyListener(text_output));
		// With no layout, each button is placed by setBounds. They sit in two columns at x 21 and
		// 126, on rows at y 20, 53 and 88.
		composite_control.setLayout(null);
		fd_composite_control.top = new FormAttachment(0);
		fd_composite_control.right = new FormAttachment(100);
		composite_control.setLayoutData(fd_composite_control);
		
		Button button_oneline = new Button(composite_control, SWT.NONE);
		button_oneline.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				text_output.setText(StringUtil.filterLineSeparator(text_input.getText().trim()));
			}
		});
		button_oneline.setBounds(21, 20, 80, 27);
		button_oneline.setText("\u8F6C\u6210\u4E00\u884C");
		
		Button button_escape = new Button(composite_control, SWT.NONE);
		button_escape.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				String text = text_input.getText().trim();
				// Each quote gains a backslash, so say "hi" becomes say \"hi\".
				text = text.replace("\"", "\\\"");
				text_output.setText(text);
			}
		});
		button_escape.setText("\u8F6C\u4E49\u53CC\u5F15\u53F7");
		button_escape.setBounds(21, 53, 80, 27);
		
		Button button = new Button(composite_control, SWT.NONE);
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				String text = text_input.getText().trim();
				// Only spaces and tabs are removed, while line breaks stay. For example, "a b\tc"
				// becomes "abc".
				text = text.replace(" ", "");
				text = text.replace("\t", "");
				text_output.setText(text);
			}
		});
		button.setText("\u53BB\u9664\u7A7A\u683C");
		button.setBounds(126, 20, 80, 27);
		
		Button button_1 = new Button(composite_control, SWT.NONE);
		button_1.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				String text = text_input.getText().trim();
				// Every backslash is removed, which undoes the quote escaping: \"hi\" becomes
				// "hi".
				text = text.replace("\\", "");
				text_output.setText(text);
			}
		});
		button_1.setText("\u53BB\u9664 \\");
		button_1.setBounds(126, 53, 80, 27);
		
		// 生成二维码按钮
		Button button_qr = new Button(composite_control, SWT.NONE);
		button_qr.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				String text = text_input.getText().trim();
				// The check runs on the trimmed text, so input made only of spaces is tested as an
				// empty string. In that case a message goes to the output and no dialog opens.
				if ( StringUtil.isEmpty(text) ) {
					text_output.setText("输入内容不能为空");
					return;
				}
				TestData.mkQrPic(text);
				
				// The dialog gets only a shell and a style, not the text. The picture is therefore
				// made by mkQrPic before the dialog opens, and the modal style blocks the rest of
				// the application until the dialog closes.
				QRDialog dialog = new QRDialog(Display.getCurrent().getActiveShell(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
				dialog.open();
			}
		});
		button_qr.setText("\u751F\u6210\u4E8C\u7EF4\u7801");
		button_qr.setBounds(21, 88, 80, 27);
	}

	@Override
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}



}
