/*
 * Lets the cashier choose how the customer's payment code is captured (sound wave, barcode or QR
 * code) either with a radio button or with the digit keys 1, 2 and 3 through a global key
 * listener; 0 closes without paying. Each choice writes a payment title and a code type into the
 * static Order fields, then forword closes this dialog and opens DynamicCodeDialog on the parent
 * shell. The key listener is registered in the constructor and removed in close, so digits act
 * only while this dialog is open. The button bar is left empty, so a choice, 0 or the window's
 * close are the only ways out.
 */
package com.alipay.f2fpay;

import com.util.swt.listener.KeyListenerUtil;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * 二维码、条码、声波选择
 * 
 * 
 */
public class QrBarWaveDialog extends Dialog {
	private Button btn_bar;
	private Button btn_wave;
	private Button btn_qr;
	/**
	 * The "0" option starts selected so that no payment radio is preselected; it has no selection
	 * listener, so clicking it does nothing and only the 0 key closes the dialog.
	 */
	private Button button;

	/**
	 * Create the dialog.
	 * 
	 * @param parentShell
	 */
	public QrBarWaveDialog(Shell parentShell) {
		super(parentShell);
		// Registered at construction. close removes it again so the number keys stop acting once
		// this dialog closes.
		KeyListenerUtil.mkGlobleKeyListener(listener);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		container.setLayout(new FormLayout());

		Group group = new Group(container, SWT.NONE);
		FormData fd_group = new FormData();
		// Offsets against 0% are absolute pixels from the container's top-left corner, so the
		// group spans x 11–231 and y 10–208.
		fd_group.bottom = new FormAttachment(0, 208);
		fd_group.right = new FormAttachment(0, 231);
		fd_group.top = new FormAttachment(0, 10);
		fd_group.left = new FormAttachment(0, 11);
		group.setLayoutData(fd_group);

		button = new Button(group, SWT.RADIO);
		button.setText("0 不支付(可直接按数字0)");
		button.setBounds(10, 23, 154, 17);
		button.setSelection(true);
		button.setVisible(true);

		btn_wave = new Button(group, SWT.RADIO);
		btn_wave.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				Order.title = "支付宝当面付-声波支付";
				Order.dynamicIdType = "soundwave";
				// Both Order fields are set before forword runs, so they already hold this choice
				// when the next dialog opens.
				forword();
			}
		});
		btn_wave.setText("1 声波支付");
		btn_wave.setBounds(10, 71, 154, 17);
		btn_wave.setSelection(false);

		btn_bar = new Button(group, SWT.RADIO);
		btn_bar.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				Order.title = "支付宝当面付-条码支付";
				Order.dynamicIdType = "barcode";
				forword();
			}
		});
		btn_bar.setText("2 条码支付");
		btn_bar.setBounds(10, 124, 154, 17);
		btn_bar.setSelection(false);

		btn_qr = new Button(group, SWT.RADIO);
		btn_qr.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				Order.title = "支付宝当面付-二维码支付";
				Order.dynamicIdType = "qrcode";
				forword();
			}
		});
		btn_qr.setText("3 二维码支付");
		btn_qr.setBounds(10, 171, 154, 17);
		btn_qr.setSelection(false);
		return container;
	}

	/**
	 * Left empty so no OK or Cancel buttons are created.
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
	}

	@Override
	protected Point getInitialSize() {
		return new Point(450, 300);
	}

	/**
	 * The listener must be removed before close. Otherwise a later key press would reach a
	 * disposed dialog. The payment dialog takes this one's parent, as this one's shell is gone.
	 */
	public void forword() {
		KeyListenerUtil.rmGlobleKeyListener(listener);
		this.close();
		new DynamicCodeDialog(this.getParentShell()).open();
	}

	Listener listener = new Listener() {
		public void handleEvent(Event e) {
			// Matches the key code against the characters '0' to '3'; any other key is ignored,
			// and keypad digits report different SWT key codes, so they don't match.
			switch (e.keyCode) {
			case '0':
				// Closing with 0 leaves Order.title and Order.dynamicIdType as they were.
				QrBarWaveDialog.this.close();
				break;
			case '1':
				Order.title = "支付宝当面付-声波支付";
				Order.dynamicIdType = "soundwave";
				QrBarWaveDialog.this.forword();
				break;
			case '2':
				Order.title = "支付宝当面付-条码支付";
				Order.dynamicIdType = "barcode";
				QrBarWaveDialog.this.forword();
				break;
			case '3':
				Order.title = "支付宝当面付-二维码支付";
				Order.dynamicIdType = "qrcode";
				QrBarWaveDialog.this.forword();
				break;
			}
		}
	};

	@Override
	public boolean close() {
		// Every way of closing, the window's own included, stops the number keys acting.
		KeyListenerUtil.rmGlobleKeyListener(listener);
		return super.close();
	}
}
