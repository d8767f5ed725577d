/*
 * A dialog for editing the service-window merchant settings held by the FuwuMerchantConfig
 * singleton: the gateway, merchant gateway, APPID, charset and private key. open builds the
 * widgets with createContents and then runs its own event loop, so the caller is blocked until the
 * shell is disposed. The fields are first seeded from the singleton. readText then overwrites the
 * gateway, APPID, key and charset with values from config.readText(). Saving passes the trimmed
 * values to saveText, and the dialog closes only when that call reports success.
 */
package com.alipay.support;

import com.alibaba.common.lang.StringUtil;
import com.alipay.fuwu.FuwuMerchantConfig;
import com.util.swt.listener.KeyListenerUtil;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * 服务窗配置信息
 */
public class FuwuConfigDialog extends Dialog {
	/**
	 * Returned by open once the event loop ends.
	 */
	protected Object result;
	/**
	 * Created anew by each createContents call, so it is null until open runs.
	 */
	public Shell shell;
	private Text gateway;
	private Text mGateway;
	private Text appid;
	private Text privatekey;
	/**
	 * btnGbk and btnUtf8 form a radio pair; saving looks only at btnGbk.
	 */
	private Button btnGbk;
	private Button btnUtf8;

	/**
	 * FuwuConfigDialog
	 * @param parent
	 * @param style
	 */
	public FuwuConfigDialog(Shell parent, int style) {
		super(parent, style);
		setText("服务窗配置");
	}

	/**
	 * Open the dialog.
	 * @return the result
	 */
	public Object open() {
		// This must come first, because shell is only created inside createContents.
		createContents();
		shell.open();
		shell.layout();
		Display display = getParent().getDisplay();
		// The loop ends when the shell is disposed, either after a successful save or when the
		// user closes the window.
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
		shell.setSize(500, 500);
		shell.setText(getText());
		// Uses two columns: a right-aligned label on the left and its input on the right, so each
		// row adds exactly one label and one control.
		shell.setLayout(new GridLayout(2, false));
		
		// Two empty labels fill the first row and act as top spacing.
		new Label(shell, SWT.NONE);
		new Label(shell, SWT.NONE);
		
		Label label = new Label(shell, SWT.NONE);
		label.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		label.setText("支付宝网关：");
		
		gateway = new Text(shell, SWT.BORDER);
		gateway.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		gateway.addKeyListener(KeyListenerUtil.mkCtrlAKeyListener(gateway));
		// Seeded from the singleton's in-memory field; readText may replace it later.
		gateway.setText(FuwuMerchantConfig.getInstance().gateway);
		
		
		Label label2 = new Label(shell, SWT.NONE);
		label2.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		label2.setText("商户网关：");
		
		mGateway = new Text(shell, SWT.BORDER);
		mGateway.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		mGateway.addKeyListener(KeyListenerUtil.mkCtrlAKeyListener(mGateway));
		mGateway.setText(FuwuMerchantConfig.getInstance().mGateway);
		
		Label lblAppid = new Label(shell, SWT.NONE);
		lblAppid.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblAppid.setText("APPID:");
		
		appid = new Text(shell, SWT.BORDER);
		appid.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		appid.addKeyListener(KeyListenerUtil.mkCtrlAKeyListener(appid));
		
		Label label_1 = new Label(shell, SWT.NONE);
		label_1.setText("编码：");
		label_1.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		
		// The Group has no layout, so the radio buttons are placed with setBounds in absolute
		// pixel coordinates.
		Group group = new Group(shell, SWT.NONE);
		GridData gd_group = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_group.widthHint = 297;
		group.setLayoutData(gd_group);
		
		btnGbk = new Button(group, SWT.RADIO);
		btnGbk.setBounds(0, 10, 93, 16);
		btnGbk.setSelection(true);
		btnGbk.setText("GBK");
		
		btnUtf8 = new Button(group, SWT.RADIO);
		btnUtf8.setSelection(false);
		btnUtf8.setText("UTF-8");
		btnUtf8.setBounds(145, 10, 93, 16);
		
		Label label_2 = new Label(shell, SWT.NONE);
		label_2.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		label_2.setText("商户私钥：");
		
		// Multi-line, wrapping and scrolling, so a long key can be pasted; heightHint fixes its
		// height at 200 pixels.
		privatekey = new Text(shell, SWT.BORDER | SWT.WRAP | SWT.V_SCROLL | SWT.MULTI);
		GridData gd_privatekey = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_privatekey.heightHint = 200;
		privatekey.setLayoutData(gd_privatekey);
		privatekey.addKeyListener(KeyListenerUtil.mkCtrlAKeyListener(privatekey));
		
		// This empty label takes the left column, so the note lands under the key field.
		Label label_3 = new Label(shell, SWT.NONE);
		label_3.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1));
		label_3.setText("");
		
		Label label_4 = new Label(shell, SWT.NONE);
		label_4.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		label_4.setText("此处私钥请填写经过PKCS8转换的商户私钥。\n因为工具是java语言开发，只能使用PKCS8格式的私钥。");
		
		// Spans both columns; its button is positioned by setBounds because the composite has no
		// layout.
		Composite composite = new Composite(shell, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
		
		Button button_1 = new Button(composite, SWT.NONE);
		button_1.setText("保存");
		button_1.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				FuwuMerchantConfig config = FuwuMerchantConfig.getInstance();
				// Anything other than a selected GBK button saves as "UTF-8".
				String charset = "GBK";
				if (!btnGbk.getSelection()) {
					charset = "UTF-8";
				}
				// If saveText returns false, the error box is shown and the return keeps the
				// dialog open with the input intact.
				if (!config.saveText(gateway.getText().trim(), mGateway.getText().trim(), appid.getText().trim(), charset, privatekey.getText().trim())) {
					MessageDialog.openError(shell, "错误", "配置保存失败。");
					return;
				}
				// Disposing the shell ends the loop in open.
				shell.dispose();
			}
		});
		button_1.setBounds(264, 10, 72, 22);
		
		// Must run last, because readText writes into widgets created above.
		readText();
	}
	
	/**
	 * 读取商户配置并填入界面
	 */
	public void readText() {
		FuwuMerchantConfig config = FuwuMerchantConfig.getInstance();
		// The local variable is replaced by the object readText returns, and all values below come
		// from that object.
		config = config.readText();
		// Empty values are skipped, so the field keeps what createContents put there.
		if (!StringUtil.isEmpty(config.gateway)) {
			gateway.setText(config.gateway);
		}
		if (!StringUtil.isEmpty(config.appid)) {
			appid.setText(config.appid);
		}
		if (!StringUtil.isEmpty(config.privatekey)) {
			privatekey.setText(config.privatekey);
		}
		// Only the exact string "GBK" selects GBK; any other value selects UTF-8, and charset must
		// be non-null here.
		if (config.charset.equals("GBK")) {
			btnGbk.setSelection(true);
			btnUtf8.setSelection(false);
		} else {
			btnGbk.setSelection(false);
			btnUtf8.setSelection(true);
		}
	}

}
