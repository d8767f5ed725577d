/*
 * Builds an SWT panel for working with RSA keys: a large input box, a large output box, a
 * private-key path field and a target-file path field, plus two button groups placed with absolute
 * coordinates. Most handlers read the input box or the private-key path field, pass the work to
 * RsaKey, and write the result or a status message into the output box. Paths of produced files go
 * into the target-file field. Key generation and text-based conversions fill the private-key path
 * field, so a later click on the PKCS8 or public-key buttons picks that path up. In both PKCS8
 * buttons a non-empty private-key path wins over the input text. The main method opens the
 * application window through RSAWindow and selects its second tab.
 */
package com.alipay.support;

import com.java.util.string.StringUtil;
import com.util.swt.dialog.FileDialogUtil;
import com.util.swt.listener.KeyListenerUtil;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * RSA密钥生成与格式转换的界面
 * 
 */
public class SslComposite extends Composite {
	/**
	 * Source text for conversion, checking and the Base64 button; the file-reading button also
	 * fills it.
	 */
	private Text text_input_rsa;
	/**
	 * Receives every result and every error or status message; handlers never read from it.
	 */
	private Text text_output_rsa;
	/**
	 * Path of the private key file; set by the file chooser, by key generation and by text-based
	 * PKCS8 conversions, and read by public-key generation and both PKCS8 buttons.
	 */
	private Text text_private_key_file;
	/**
	 * Shows the path returned by file-producing operations.
	 */
	private Text text_out_file;

	public SslComposite(Composite parent, int style) {
		super(parent, style);

		text_input_rsa = new Text(this, SWT.BORDER | SWT.WRAP | SWT.V_SCROLL);
		text_input_rsa.setBounds(77, 23, 435, 179);
		text_input_rsa.addKeyListener(KeyListenerUtil.mkCtrlAKeyListener(text_input_rsa));

		Label label_input = new Label(this, SWT.NONE);
		label_input.setText("输入：");
		label_input.setBounds(10, 26, 61, 17);

		Label label_output = new Label(this, SWT.NONE);
		label_output.setText("输出：");
		label_output.setBounds(10, 305, 61, 17);

		text_output_rsa = new Text(this, SWT.BORDER | SWT.WRAP | SWT.V_SCROLL);
		text_output_rsa.setBounds(77, 302, 436, 188);
		text_output_rsa.addKeyListener(KeyListenerUtil.mkCtrlAKeyListener(text_output_rsa));
		// Both groups sit in a right-hand column at x=518; buttons created inside them use
		// coordinates relative to the group, not to this panel.
		Group group_base = new Group(this, SWT.NONE);
		group_base.setBounds(518, 10, 245, 160);

		Group group_keyfile = new Group(this, SWT.NONE);
		group_keyfile.setBounds(518, 180, 255, 140);

		Button btnFromFile = new Button(group_base, SWT.NONE);
		btnFromFile.setBounds(10, 26, 66, 27);
		btnFromFile.setText("从文件读入");
		btnFromFile.setToolTipText("将pem格式的密钥文件读入到文本框中，转成一行。");
		btnFromFile.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// A cancelled dialog or a path to a missing file leaves the input box unchanged.
				String file = FileDialogUtil.openGetFileDialog(getShell());
				if (!StringUtil.isEmpty(file) && new File(file).exists()) {
					try {
						text_input_rsa.setText(RsaKey.getKeyFromFile(file));
					} catch (Exception e1) {
						// A read failure only reaches standard error; the input box keeps its old
						// text and no message is shown.
						e1.printStackTrace();
					}
				}

			}
		});

		Button btnToFile = new Button(group_base, SWT.NONE);
		btnToFile.setToolTipText("输入内容不能为空");
		btnToFile.setText("转成密钥文件");
		// This replaces the tooltip set two lines above, so only this text is visible.
		btnToFile.setToolTipText("将一行格式的密钥内容，转换为带头尾的多行的pem格式的文件。");
		btnToFile.setBounds(10, 66, 80, 27);
		btnToFile.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				String input = text_input_rsa.getText().trim();
				// 输出清空
				text_out_file.setText("");
				// The check runs on the trimmed text, so input made only of whitespace is rejected
				// too.
				if (StringUtil.isEmpty(input)) {
					text_output_rsa.setText("输入内容不能为空。");
					return;
				}

				// 1：原始私钥，2：PKCS8私钥，3：公钥
				if (RsaKey.check_rsa_type(input) != 1
						&& RsaKey.check_rsa_type(input) != 2
						&& RsaKey.check_rsa_type(input) != 3) {
					text_output_rsa.setText("输入的密钥不合法，不能转换。请填写一行的RSA私钥或公钥或PKCS8格式私钥。");
					return;
				}

				// The detected type code is passed along so RsaKey can choose the matching key
				// file form; only codes 1 to 3 get this far.
				text_out_file.setText(RsaKey.convert2KeyFile(
						RsaKey.check_rsa_type(input), input));
			}
		});

		Button btnBase64 = new Button(group_base, SWT.NONE);
		btnBase64.setToolTipText("输入内容不能为空\r\n输入内容只有一行");
		btnBase64.setText("拆成Base64格式");
		btnBase64.setBounds(131, 66, 97, 27);
		btnBase64.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				String input = text_input_rsa.getText();
				// Empty input passes this check because splitting an empty string gives one
				// element; a key pasted over two lines gives two and is rejected.
				if (input.split("\\n").length > 1) {
					text_output_rsa.setText("请保证输入内容只有一行。");
					return;
				}

				text_output_rsa.setText(RsaKey.split2Base64(input));
			}
		});
		Button btnPkcs8Check = new Button(group_base, SWT.NONE);
		btnPkcs8Check.setToolTipText("输入内容不能为空\r\n输入内容只有一行");
		btnPkcs8Check.setText("检查密钥格式");
		btnPkcs8Check.setBounds(131, 26, 90, 27);
		btnPkcs8Check.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Spaces, tabs and line breaks are removed first, so a key pasted across several
				// lines is judged the same as its one-line form.
				String origin = StringUtil
						.filterLineSeparator(StringUtil.filterSpaceTab(text_input_rsa
								.getText()));

				String key = RsaKey.getOriginalKey(origin);
				// Each branch calls check_rsa_type again on the same key; any code other than 1, 2
				// or 3 lands in the final else.
				if (RsaKey.check_rsa_type(key) == 1) {
					text_output_rsa.setText("这是原始1024位的私钥，没有进行pkcs8转换");
				} else if (RsaKey.check_rsa_type(key) == 2) {
					text_output_rsa.setText("这是已经转换为pkcs8格式1024位私钥");
				} else if (RsaKey.check_rsa_type(key) == 3) {
					text_output_rsa.setText("这是1024位的公钥");
				} else {
					text_output_rsa.setText("这不是合法的1024位私钥或公钥。");
				}

			}
		});

		Button btMultiLine = new Button(group_base, SWT.NONE);
		btMultiLine.setToolTipText("输入内容不能为空，将多行文本，转成一行文本");
		btMultiLine.setText("转成一行");
		btMultiLine.setBounds(131, 105, 66, 27);
		btMultiLine.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				String input = text_input_rsa.getText();
				if (StringUtil.isEmpty(input)) {
					text_output_rsa.setText("输入内容不能为空。");
					return;
				}
				// The joined text goes to the output box; the input box keeps its original line
				// breaks.
				String remove = StringUtil.filterLineSeparator(input);
				text_output_rsa.setText(remove);
			}
		});

		// 密钥文件逻辑部分
		Button btnGenPrivate = new Button(group_keyfile, SWT.NONE);
		btnGenPrivate.setText("生成私钥文件");
		btnGenPrivate.setToolTipText("此处调用OpenSSL.exe工具生成私钥");
		btnGenPrivate.setBounds(85, 34, 80, 27);
		btnGenPrivate.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				try {
					// The returned path is stored in the private-key field so the public-key
					// button can use it without choosing a file.
					String file = RsaKey.mkRsaPrivateKeyFile();
					text_private_key_file.setText(file);
					text_output_rsa.setText("私钥生成成功。\r\n\r\n"
							+ RsaKey.getKeyFromFile(file));
				} catch (Exception e1) {
					e1.printStackTrace();
					text_output_rsa.setText("私钥生成失败：" + e1);
				}
			}
		});
		Button btnGenPublic = new Button(group_keyfile, SWT.NONE);
		btnGenPublic.setToolTipText("请先选择私钥文件，此处调用OpenSSL.exe工具由私钥生成对应公钥");
		btnGenPublic.setText("生成公钥文件");
		btnGenPublic.setBounds(170, 34, 80, 27);
		btnGenPublic.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The path is taken from the field as typed or as set by key generation or the
				// file chooser; a bad or empty path surfaces as the exception message below.
				String privateKey = text_private_key_file.getText().trim();
				try {
					String publicKeyFileString = RsaKey
							.mkRsaPublicKeyFile(privateKey);
					text_out_file.setText(publicKeyFileString);
					text_output_rsa.setText("公钥生成成功。\r\n\r\n"
							+ RsaKey.getKeyFromFile(publicKeyFileString));
				} catch (Exception e1) {
					e1.printStackTrace();
					text_output_rsa.setText("公钥生成失败：" + e1);
				}
			}
		});

		Label label_private_file = new Label(this, SWT.NONE);
		label_private_file.setText("私钥文件：");
		label_private_file.setBounds(10, 219, 61, 17);

		text_private_key_file = new Text(this, SWT.BORDER);
		text_private_key_file.setBounds(77, 214, 436, 23);

		Label label_target_file = new Label(this, SWT.NONE);
		label_target_file.setText("目标文件：");
		label_target_file.setBounds(10, 269, 61, 17);

		text_out_file = new Text(this, SWT.BORDER);
		text_out_file.setBounds(77, 264, 436, 23);
		{
			Button btnChooseFile = new Button(group_keyfile, SWT.NONE);
			btnChooseFile.setToolTipText("选择私钥文件，生成公钥、转换私钥格式时使用");
			btnChooseFile.setText("文件选择");
			btnChooseFile.setBounds(10, 34, 61, 27);
			btnChooseFile.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					String privatekey = FileDialogUtil.openGetFileDialog(getShell());
					// Cancelling the dialog keeps the previously chosen path.
					if (!StringUtil.isEmpty(privatekey)) {
						text_private_key_file.setText(privatekey);
					}
				}
			});
		}

		// 设置转pkcs8
		Button btnSetpkcs = new Button(group_keyfile, SWT.NONE);
		btnSetpkcs.setToolTipText("请先选择私钥文件");
		btnSetpkcs.setText("转PKCS8私钥");
		btnSetpkcs.setBounds(65, 80, 90, 27);
		btnSetpkcs.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				try {
					String instr = text_input_rsa.getText().trim();
					instr = StringUtil.filterLineSeparator(instr);
					// 优先转换文件，如果没有，转换输入内容
					if (!StringUtil.isEmpty(text_private_key_file.getText())) {
						String file = RsaKey
								.mkPkcs8FromPrivate(text_private_key_file
										.getText());
						text_out_file.setText(file);
						text_output_rsa.setText("私钥转换成PKCS8格式成功。\r\n\r\n"
								+ RsaKey.getKeyFromFile(file));
					} else {
						if (!StringUtil.isEmpty(instr)) {
							if (RsaKey.check_rsa_type(instr) == 1) {
								// Writing the converted key file's path into the private-key field
								// means the next click on this button takes the file branch above
								// instead of re-reading the input text.
								text_private_key_file.setText(RsaKey
										.convert2KeyFile(
												RsaKey.check_rsa_type(instr),
												instr));
								// The PKCS8 text is only shown in the output box; the target-file
								// field is not updated on this path.
								String pcks8key = RsaKey.convert2pcks8(instr);
								text_output_rsa.setText("私钥转换成PKCS8格式成功。\r\n\r\n"
										+ pcks8key);
							} else {
								text_output_rsa.setText("私钥不合法，不是1024位的rsa原始私钥。");
							}
						} else {
							text_output_rsa.setText("请输入私钥内容，或选择私钥文件。");
						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					text_output_rsa.setText("私钥转换成PKCS8格式失败：" + e1);
				}
			}
		});

		Button btnSetprivate = new Button(group_keyfile, SWT.NONE);
		btnSetprivate.setToolTipText("请先选择PKCS8格式的私钥文件");
		btnSetprivate.setText("PKCS8私钥还原");
		btnSetprivate.setBounds(160, 80, 90, 27);
		btnSetprivate.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// 将PKCS8格式的私钥文件，转成基本的私钥文件格式
				try {
					String instr = text_input_rsa.getText().trim();

					instr = StringUtil.filterLineSeparator(instr);
					// 优先转换文件，如果没有，转换输入内容
					if (!StringUtil.isEmpty(text_private_key_file.getText())) {
						String file = RsaKey
								.mkPrivateFromPkcs8(text_private_key_file
										.getText());
						text_out_file.setText(file);
						// An empty read of the produced file is how a wrong input file is detected
						// here, since no exception is required for that case.
						if (!StringUtil.isEmpty(RsaKey.getKeyFromFile(file))) {
							text_output_rsa.setText("PKCS8格式私钥还原成功。\r\n\r\n"
									+ RsaKey.getKeyFromFile(file));
						} else {
							text_output_rsa
									.setText("转换失败，请确认选择的私钥文件是正确的PKCS8格式私钥。\r\n\r\n"
											+ RsaKey.getKeyFromFile(file));
						}
					} else {
						if (!StringUtil.isEmpty(instr)) {
							if (RsaKey.check_rsa_type(instr) == 2) {
								// As in the PKCS8 button, this fills the private-key field, so a
								// repeated click converts that file instead of the input text.
								text_private_key_file.setText(RsaKey
										.convert2KeyFile(
												RsaKey.check_rsa_type(instr),
												instr));

								String originalKey = RsaKey
										.convertPcks82Original(instr);

								// The original key's own type is detected again before building
								// its key file, and the target-file field is only set when the
								// conversion returned text.
								if (!StringUtil.isEmpty(originalKey)) {
									text_out_file
											.setText(RsaKey
													.convert2KeyFile(
															RsaKey.check_rsa_type(originalKey),
															originalKey));
								}

								text_output_rsa.setText("PKCS8格式私钥还原成功。\r\n\r\n"
										+ originalKey);
							} else {
								text_output_rsa
										.setText("私钥不合法，不是1024位的RSA PKCS8格式私钥。");
							}
						} else {
							text_output_rsa.setText("请输入私钥内容，或选择PKCS8格式的私钥文件。");
						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					text_output_rsa.setText("PKCS8格式私钥还原失败：" + e1);
				}
			}
		});

	}

	/**
	 * SWT throws an invalid-subclass error when a Composite subclass is constructed without this
	 * override.
	 */
	@Override
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}

	public static void main(String[] args) {
		// Runs in the window's event loop, once RSAWindow.main has built the tabs.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				// Tab indices start at zero, so 1 selects the second tab.
				RSAWindow.tabFolder.setSelection(1);
			}
		});
		RSAWindow.main(args);
	}

}
