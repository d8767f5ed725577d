/*
 * Edits the face-to-face payment settings for two API versions and writes them back through
 * F2fpayConfig whenever the dialog closes. The radio buttons pick a version. The 1.0 fields
 * (gateway, partner id, seller email, key) and the 2.0 fields (gateway, appid, private key) are
 * enabled or disabled as blocks, and the choice is kept in version. readText fills the fields from
 * the stored config once all widgets exist, and close() saves every field, trimmed, together with
 * version.
 */
package com.alipay.f2fpay;

import com.alibaba.common.lang.StringUtil;
import com.alipay.f2fpay.sonicwave.F2fpayConfig;
import com.util.swt.listener.KeyListenerUtil;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * 当面付参数配置对话框，关闭时保存配置
 */
public class F2fpayConfigDialog extends Dialog {

	private Text text_gateway;
	private Text text_pid;
	private Text text_seller;
	private Text text_key;
	private Button btn_v1;
	private Button btn_v2;
	private Text text_gateway2;
	private Text text_appid;
	private Text text_rsaPriKey;
	/**
	 * Empty until readText sets it to 1 or 2; close() saves whatever it holds.
	 */
	private String version = "";

	public F2fpayConfigDialog(Shell parentShell) {
		super(parentShell);
	}

	@Override
	protected Control createDialogArea(Composite parent) {

		Composite container = (Composite) super.createDialogArea(parent);
		container.setLayout(new GridLayout(2, false));

		Label label5 = new Label(container, SWT.NONE);
		label5.setText("版本配置：");
		label5.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		// The group has no layout, so the radio buttons are placed by setBounds: 1.0 at x=0 and
		// 2.0 at x=145, each 93 x 16 px.
		Group group = new Group(container, SWT.NONE);
		GridData gd_group = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_group.widthHint = 297;
		gd_group.heightHint = 20;
		group.setLayoutData(gd_group);

		btn_v1 = new Button(group, SWT.RADIO);
		btn_v1.setBounds(0, 10, 93, 16);
		// Starts selected, but readText overrides it from the stored version while the dialog is
		// being built.
		btn_v1.setSelection(true);
		btn_v1.setText("当面付1.0");
		btn_v1.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				setVersion1();
			}
		});

		btn_v2 = new Button(group, SWT.RADIO);
		btn_v2.setSelection(false);
		btn_v2.setText("当面付2.0");
		btn_v2.setBounds(145, 10, 93, 16);
		btn_v2.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				setVersion2();
			}
		});
		Label label4 = new Label(container, SWT.NONE);
		label4.setText("gateway_1.0：");
		label4.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		text_gateway = new Text(container, SWT.BORDER);
		text_gateway.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		Label label = new Label(container, SWT.NONE);
		label.setText("partner id(pid)：");
		label.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		text_pid = new Text(container, SWT.BORDER);
		text_pid.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		Label label2 = new Label(container, SWT.NONE);
		label2.setText("seller_email：");
		label2.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		text_seller = new Text(container, SWT.BORDER);
		text_seller.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		Label label3 = new Label(container, SWT.NONE);
		label3.setText("key：");
		label3.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		text_key = new Text(container, SWT.BORDER);
		text_key.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		// Two empty labels fill one row of the two-column grid, spacing the 1.0 fields from the
		// 2.0 fields.
		Label label6 = new Label(container, SWT.NONE);
		label6.setText("");
		label6.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		Label label7 = new Label(container, SWT.NONE);
		label7.setText("");
		label7.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		// 2.0
		Label label8 = new Label(container, SWT.NONE);
		label8.setText("gateway_2.0：");
		label8.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		text_gateway2 = new Text(container, SWT.BORDER);
		text_gateway2.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		Label label9 = new Label(container, SWT.NONE);
		label9.setText("appid：");
		label9.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		text_appid = new Text(container, SWT.BORDER);
		text_appid.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		Label label11 = new Label(container, SWT.NONE);
		label11.setText("商户私钥：");
		label11.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		// Multi-line with wrapping and a vertical scroll bar, 150 px high, so a long key fits as
		// one block.
		text_rsaPriKey = new Text(container, SWT.MULTI | SWT.BORDER | SWT.WRAP | SWT.V_SCROLL);
		GridData gd_privatekey = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_privatekey.heightHint = 150;
		text_rsaPriKey.setLayoutData(gd_privatekey);
		// ctrl+a 全选 
		text_rsaPriKey.addKeyListener(KeyListenerUtil.mkCtrlAKeyListener(text_rsaPriKey));
		return container;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		Button button = createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		button.setText("保存");
		// With OK_ID, JFace closes the dialog, and close() does the saving.
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
			}
		});

		// Runs here because JFace builds the dialog area before the button bar, so every text
		// field and radio button already exists.
		readText();
	}

	@Override
	protected Point getInitialSize() {
		return new Point(450, 500);
	}

	@Override
	public boolean close() {
		F2fpayConfig config = F2fpayConfig.getInstance();
		// Every field is saved, those of the disabled version included. close() runs however the
		// window is shut, so any exit stores the current text.
		config.saveText(version, text_gateway.getText().trim(), text_pid.getText().trim(), text_seller.getText().trim(),
				text_key.getText().trim(), text_gateway2.getText().trim(), text_appid.getText().trim(),
				text_rsaPriKey.getText().trim());
		return super.close();
	}

	public void readText() {
		F2fpayConfig config = F2fpayConfig.getInstance();
		// The config object returned by readText is used from here on; a value empty in it leaves
		// its text box empty.
		config = config.readText();

		if (!StringUtil.isEmpty(config.gateway)) {
			text_gateway.setText(config.gateway);
		}

		if (!StringUtil.isEmpty(config.partner)) {
			text_pid.setText(config.partner);
		}

		if (!StringUtil.isEmpty(config.seller_email)) {
			text_seller.setText(config.seller_email);
		}
		if (!StringUtil.isEmpty(config.md5_key)) {
			text_key.setText(config.md5_key);
		}

		if (!StringUtil.isEmpty(config.gateway2)) {
			text_gateway2.setText(config.gateway2);
		}
		if (!StringUtil.isEmpty(config.appid)) {
			text_appid.setText(config.appid);
		}
		if (!StringUtil.isEmpty(config.rsa_pri)) {
			text_rsaPriKey.setText(config.rsa_pri);
		}

		// Any stored version other than 2, such as an empty string, falls back to 1.0.
		if (config.version.equals("2")) {
			version = "2";
			setVersion2();
		} else {
			version = "1";
			setVersion1();
		}

	}

	/**
	 * Sets both radio buttons explicitly, so the state is right when readText calls this and not
	 * only after a click.
	 */
	private void setVersion1() {
		text_gateway.setEnabled(true);
		text_pid.setEnabled(true);
		text_key.setEnabled(true);
		text_seller.setEnabled(true);
		text_gateway2.setEnabled(false);
		text_appid.setEnabled(false);
		text_rsaPriKey.setEnabled(false);

		version = "1";
		btn_v1.setSelection(true);
		btn_v2.setSelection(false);
	}

	/**
	 * Mirror of setVersion1: enables the 2.0 block, disables the 1.0 block and selects only the
	 * 2.0 radio.
	 */
	private void setVersion2() {
		text_gateway.setEnabled(false);
		text_pid.setEnabled(false);
		text_key.setEnabled(false);
		text_seller.setEnabled(false);
		text_gateway2.setEnabled(true);
		text_appid.setEnabled(true);
		text_rsaPriKey.setEnabled(true);

		version = "2";
		btn_v1.setSelection(false);
		btn_v2.setSelection(true);

	}
}
