/*
 * Builds an SWT panel for creating and checking public/private key pairs. A radio group picks the
 * key type, which getKeyType reads. The generate button passes that type to KeyTool.generateKey
 * and puts the two returned strings into the private and public key boxes. The check button reads
 * both boxes back, validates them and asks KeyTool.checkKey whether they match. Both buttons
 * report every outcome as a timestamped line appended to the output box, so the text fields are
 * state shared between the layout code and the listeners.
 */
package com.alipay.support;

import com.alipay.util.key.KeyTool;
import com.alipay.util.key.KeyType;
import com.java.util.string.StringUtil;
import com.util.swt.listener.KeyListenerUtil;

import java.security.InvalidKeyException;
import java.security.SignatureException;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * The three text fields and three radio buttons are assigned inside the constructor after the
 * listeners that read them are registered; this works only because the listeners run on a click,
 * after construction has finished.
 */
public class RsaDsaComposite extends Composite {
	private Text text_privatekey;
	private Text text_publickey;
	private Text text_output;
	
	private Button button_rsa1024; 
	private Button button_dsa1024;
	private Button button_rsa2048;
	
	/**
	 * Entry point that only hands off to RSAWindow.main, so launching this class opens the same
	 * window.
	 */
	public static void main(String[] args) {
		RSAWindow.main(args);
	}
	// Allows this SWT widget class to be subclassed
	@Override
	protected void checkSubclass() {}
	
	public RsaDsaComposite(Composite parent, int style) {
		super(parent, style);
		this.setLayout(new FormLayout());
		
		Button mk_key_btn = new Button(this, SWT.NONE);
		mk_key_btn.setText("生成密钥");
		mk_key_btn.addSelectionListener(new SelectionAdapter() {
		@Override
		public void widgetSelected(SelectionEvent e) {
			KeyType keyType = getKeyType();
			
			String[] result = null;
			try {
				result = KeyTool.generateKey(keyType);
				// A usable result holds exactly two strings: index 0 goes to the private key box
				// and index 1 to the public key box; anything else leaves both boxes unchanged and
				// logs a failure.
				if (result == null || result.length != 2) {
					text_output.append(getDateString() + " : 生成密钥失败!" + "\n");
					return;
				}
					
				text_privatekey.setText(result[0]);
				text_publickey.setText(result[1]);
		
				text_output.append(getDateString() + " : 生成密钥成功。" + "\n");
			} catch (Exception e1) {
				text_output.append(getDateString() + " : 生成密钥异常。" + "\n");
				e1.printStackTrace();
			}
		}
		});
		FormData fd_mk_key_btn = new FormData();
		fd_mk_key_btn.left = new FormAttachment(0, 86);
		mk_key_btn.setLayoutData(fd_mk_key_btn);
		
		Button check_key_btn = new Button(this, SWT.NONE);
		check_key_btn.setToolTipText("请确保公钥和私钥都只有一行");
		fd_mk_key_btn.right = new FormAttachment(check_key_btn, -27);
		check_key_btn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				KeyType type = getKeyType();
				// Both keys are trimmed and then passed through StringUtil.filterLineSeparator
				// before checking, matching the tooltip's requirement that each key be a single
				// line.
				String privateKey = StringUtil.filterLineSeparator(text_privatekey.getText().trim());
				String pubKey = StringUtil.filterLineSeparator(text_publickey.getText().trim());
				
				if (null == type) {
					text_output.append(getDateString() + "：请选择密钥类型！" + "\n");
					return;
				}
				
				// Empty-key checks run in order, private then public, and the first failure
				// returns, so at most one warning is logged per click.
				if (StringUtil.isEmpty(privateKey)) {
					text_output.append(getDateString() + ": 私钥不能为空。" + "\n");
					return;
				}
				
				if (StringUtil.isEmpty(pubKey)) {
					text_output.append(getDateString() + ": 公钥不能为空。" + "\n");
					return;
				}
				
		        // The catch order matters: InvalidKeyException and SignatureException get their
		        // own messages, while every other exception is reported as a mismatch with its
		        // message appended.
		        try {
					boolean result = KeyTool.checkKey(type, privateKey, pubKey);
					
					if (result) {
						text_output.append(getDateString() + "：密钥对匹配成功！" + "\n");
					} else {
						text_output.append(getDateString() + "：密钥对不匹配！" + "\n");
					}
				} catch (InvalidKeyException e1) {
					text_output.append(getDateString() + "：" + e1.getMessage() + "\n");
				} catch (SignatureException e1) {
					text_output.append(getDateString() + "：校验密钥过程出现异常：" + e1.getMessage() + "\n");
				} catch (Exception e1) {
					text_output.append(getDateString() + "：密钥对不匹配：" + e1.getMessage() + "！" + "\n");
				}
			}
		});
		check_key_btn.setText("校验密钥");
		FormData fd_check_key_btn = new FormData();
		fd_check_key_btn.left = new FormAttachment(0, 204);
		fd_check_key_btn.right = new FormAttachment(0, 295);
		check_key_btn.setLayoutData(fd_check_key_btn);
		
		
		text_privatekey = new Text(this, SWT.BORDER | SWT.V_SCROLL | SWT.WRAP | SWT.MULTI);
		FormData fd_text_privatekey = new FormData();
		// This 70% bottom is later replaced by the attachment just above the public key box, so
		// the private key box always ends 6 pixels above it.
		fd_text_privatekey.bottom = new FormAttachment(70);
		fd_text_privatekey.top = new FormAttachment(mk_key_btn, 23);
		fd_text_privatekey.right = new FormAttachment(100, -10);
		text_privatekey.setLayoutData(fd_text_privatekey);
		text_privatekey.addKeyListener(KeyListenerUtil.mkCtrlAKeyListener(text_privatekey));
		
		FormData fd_text_notice = new FormData();
		fd_text_notice.left = new FormAttachment(check_key_btn, 20);
		Label text_notice = new Label(this, SWT.NONE);
		text_notice.setText("提示：此处生成或填入的RSA私钥为PKCS8格式的私钥\n（因为本工具为JAVA开发，JAVA只支持PKCS8私钥）");
		
		text_notice.setLayoutData(fd_text_notice);
		
		Label label = new Label(this, SWT.NONE);
		// The private key box's left edge is set only once the label exists, placing the box 20
		// pixels right of that label.
		fd_text_privatekey.left = new FormAttachment(label, 20);
		FormData fd_label = new FormData();
		fd_label.top = new FormAttachment(mk_key_btn, 23);
		fd_label.left = new FormAttachment(0, 30);
		label.setLayoutData(fd_label);
		label.setText("私钥：");
		
		Label label_1 = new Label(this, SWT.NONE);
		label_1.setText("公钥：");
		FormData fd_label_1 = new FormData();
		fd_label_1.top = new FormAttachment(label, 98);
		fd_label_1.left = new FormAttachment(label, 0, SWT.LEFT);
		label_1.setLayoutData(fd_label_1);
		
		text_publickey = new Text(this, SWT.BORDER | SWT.V_SCROLL | SWT.WRAP | SWT.MULTI);
		// This replaces the 98-pixel offset set above, so the public key label aligns with the top
		// of its text box.
		fd_label_1.top = new FormAttachment(text_publickey, 3, SWT.TOP);
		fd_text_privatekey.bottom = new FormAttachment(text_publickey, -6);
		FormData fd_text_publickey = new FormData();
		fd_text_publickey.top = new FormAttachment(mk_key_btn, 138);
		fd_text_publickey.left = new FormAttachment(label_1, 20);
		fd_text_publickey.right = new FormAttachment(100, -10);
		text_publickey.setLayoutData(fd_text_publickey);
		text_publickey.addKeyListener(KeyListenerUtil.mkCtrlAKeyListener(text_publickey));
		
		Label label_notice = new Label(this, SWT.NONE);
		label_notice.setText("输出：");
		FormData fd_label_2 = new FormData();
		fd_label_2.left = new FormAttachment(0, 30);
		fd_label_2.top = new FormAttachment(text_publickey, 10, SWT.BOTTOM);
		label_notice.setLayoutData(fd_label_2);
		
		text_output = new Text(this, SWT.BORDER | SWT.V_SCROLL | SWT.MULTI | SWT.WRAP | SWT.H_SCROLL);
		// The public key box ends at 70% of the panel height, and the output box fills the space
		// from 10 pixels below it to 10 pixels above the panel bottom.
		fd_text_publickey.bottom = new FormAttachment(70);
		FormData fd_text_output = new FormData();
		fd_text_output.left = new FormAttachment(label_notice, 20);
		fd_text_output.right = new FormAttachment(100, -10);
		fd_text_output.bottom = new FormAttachment(100, -10);
		fd_text_output.top = new FormAttachment(text_publickey, 10);
		text_output.setLayoutData(fd_text_output);
		text_output.addKeyListener(KeyListenerUtil.mkCtrlAKeyListener(text_output));
		
		Group group = new Group(this, SWT.SHADOW_NONE);
		// The group is created last, so the tops of both buttons, the notice and the private key
		// label are re-attached to it here, replacing the earlier attachments to the generate
		// button.
		fd_mk_key_btn.top = new FormAttachment(group, 16);
		fd_check_key_btn.top = new FormAttachment(group, 16);
		fd_text_notice.top = new FormAttachment(group, 16);
		fd_label.top = new FormAttachment(group, 69);
		FormData fd_group = new FormData();
		fd_group.bottom = new FormAttachment(0, 70);
		fd_group.top = new FormAttachment(0, 10);
		fd_group.left = new FormAttachment(label, 0, SWT.LEFT);
		fd_group.right = new FormAttachment(100, -120);
		group.setLayoutData(fd_group);
		
		// The group has no layout, so its radio buttons are placed by absolute coordinates:
		// RSA1024 at x 97, RSA2048 at x 175 and DSA1024 at x 253. RSA1024 is selected by default.
		button_rsa1024 = new Button(group, SWT.RADIO);
		button_rsa1024.setSelection(true);
		button_rsa1024.setLocation(97, 23);
		button_rsa1024.setSize(72, 17);
		button_rsa1024.setText("RSA1024");
		
		button_dsa1024 = new Button(group, SWT.RADIO);
		button_dsa1024.setLocation(253, 23);
		button_dsa1024.setSize(73, 17);
		button_dsa1024.setText("DSA1024");
		
		button_rsa2048 = new Button(group, SWT.RADIO);
		button_rsa2048.setLocation(175, 23);
		button_rsa2048.setSize(72, 17);
		button_rsa2048.setText("RSA2048");
		
		Label lblNewLabel = new Label(group, SWT.NONE);
		lblNewLabel.setBounds(10, 23, 84, 17);
		lblNewLabel.setText("选择密钥类型：");
	}
	
	/**
	 * Checks the radios in a fixed order and falls back to RSA1024 when none is selected, so it
	 * never returns null.
	 */
	public KeyType getKeyType() {
		if (button_rsa1024.getSelection()) {
			return KeyType.RSA1024;
		}
		
		if (button_rsa2048.getSelection()) {
			return KeyType.RSA2048;
		}
		
		if (button_dsa1024.getSelection()) {
			return KeyType.DSA1024;
		}
		
		return KeyType.RSA1024;
	}
	
	/**
	 * Formats the current time in the default locale; every output line starts with this
	 * timestamp.
	 */
	public String getDateString() {
		return new Date().toLocaleString();
	}
}
