/*
 * Builds an SWT panel that signs, verifies, encrypts, encodes and reformats text: the user fills
 * the upper input box, picks an operation from the button group on the right, and the result lands
 * in the lower output box. Most operations read their input through getInputString, which
 * preprocesses it with SupportUtil using the shared static charset and, when the sort checkbox is
 * ticked, sorts its URL parameters. The key grid between the boxes (3DES key, private key, public
 * key, sign) feeds the crypto calls, and sign operations write their result back into the sign
 * field so that verify can use it next. Field contents are restored from a properties file at the
 * end of construction, and saveProperties writes them back through the Parameter holder. The 3DES
 * operations run on a worker thread and post their result back to the UI thread with
 * Display.asyncExec.
 */
package com.alipay.support;

import com.alipay.common.service.signature.DSASignature;
import com.alipay.support.util.SupportUtil;
import com.java.util.config.PropertiesUtil;
import com.java.util.http.UrlUtil;
import com.java.util.json.GsonUtils;
import com.java.util.log.Output;
import com.java.util.string.StringUtil;
import com.java.util.xml.XmlUtil;
import com.test.common.crypto.Base64;
import com.test.common.crypto.MD5;
import com.test.common.crypto.SignUtils;
import com.test.common.crypto.SignUtilsImpl;
import com.util.swt.listener.KeyListenerUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * 
 * RSA加签主面板
 * 
 */

public class RSAComposite extends Composite {

    /**
     * Static, so every instance shares one value; only the two radio listeners change it, and it
     * is passed to the URL, Base64, MD5, 3DES and DSA calls and to SupportUtil.
     */
    private static String charset = "";
    private Text text_input;
    private Text text_output;
    private Button button_sort;
    private Text text_3deskey;
    private Text text_privatekey;
    private Text text_publickey;
    private Text text_sign;
    private Button btn_only_param_urlencode;
    /**
     * Relative path, so it is resolved against the process working directory; readProperties does
     * nothing when the file is absent there.
     */
    private static String prop = "./prop/sign.prop";
    /**
     * Launches through RSAWindow.main, which presumably hosts this panel; the panel itself has no
     * shell of its own.
     */
    public static void main(String[] args) {
        RSAWindow.main(args);
    }

    public RSAComposite(Composite parent, int style) {
    	super(parent, style);
        setLayout(new FormLayout());

        Composite content_composite =  new Composite(this, SWT.NONE);
        content_composite.setLayout(new FormLayout());
        FormData fd_content_composite = new FormData();
        fd_content_composite.top = new FormAttachment(0);
        fd_content_composite.bottom = new FormAttachment(100);
        fd_content_composite.left = new FormAttachment(0);
        // Leaves a 240 px strip on the right for control_composite, which attaches its left edge
        // 10 px after this composite and holds the 247 px wide button group.
        fd_content_composite.right = new FormAttachment(100,-240);
        content_composite.setLayoutData(fd_content_composite);

		Label label = new Label(content_composite, SWT.NONE);
        FormData fd_label = new FormData();
        fd_label.right = new FormAttachment(0,71);
        fd_label.top = new FormAttachment(0,13);
        fd_label.left = new FormAttachment(0,10);
		label.setLayoutData(fd_label);
		label.setText("");

		// Separates the input and key area from the output box; its top is attached further down,
		// once the key grid composite it hangs from exists.
		Label label_6 = new Label(content_composite, SWT.SEPARATOR | SWT.HORIZONTAL);
		FormData fd_label_6 = new FormData();
		fd_label_6.left = new FormAttachment(label,0,SWT.LEFT);
		fd_label_6.right = new FormAttachment(100,-5);
		label_6.setLayoutData(fd_label_6);
		label_6.setText("output__sep");
		
		Label label_1 = new Label(content_composite, SWT.NONE);
		FormData fd_label_1 = new FormData();
		fd_label_1.right = new FormAttachment(0,71);
		fd_label_1.top = new FormAttachment(label_6,15);
		fd_label_1.left = new FormAttachment(0,10);
		label_1.setLayoutData(fd_label_1);
		label_1.setText("");
		
		text_input = new Text(content_composite, SWT.BORDER | SWT.WRAP | SWT.V_SCROLL
				| SWT.MULTI);
        FormData fd_text_input = new FormData();
        // Fixed pixel height from 10 to 189, so only the output box grows when the window is
        // resized.
        fd_text_input.bottom = new FormAttachment(0,189);
        fd_text_input.right = new FormAttachment(100,-5);
        fd_text_input.top = new FormAttachment(0,10);
        fd_text_input.left = new FormAttachment(0,77);
		text_input.setLayoutData(fd_text_input);
		text_input.addKeyListener(KeyListenerUtil.mkCtrlAKeyListener(text_input));
		
		text_output = new Text(content_composite, SWT.BORDER | SWT.WRAP | SWT.V_SCROLL
				| SWT.MULTI);
		FormData fd_text_output = new FormData();
		// The output box stretches from 15 px below the separator down to 5 px above the bottom
		// edge.
		fd_text_output.bottom = new FormAttachment(100,-5);
		fd_text_output.right = new FormAttachment(100,-5);
		fd_text_output.left = new FormAttachment(0,77);
		fd_text_output.top = new FormAttachment(label_6,15);
		text_output.setLayoutData(fd_text_output);
		text_output.addKeyListener(KeyListenerUtil.mkCtrlAKeyListener(text_output));
		
		Button button_1 = new Button(content_composite, SWT.NONE);
		button_1.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Moves the trimmed output into the input and clears the output, so operations can
				// be chained, for example URL-encode first and then sign the encoded text.
				text_input.setText(text_output.getText().trim());
				text_output.setText("");
			}
		});
		FormData fd_button_1 = new FormData();
		fd_button_1.right = new FormAttachment(0,55);
		fd_button_1.top = new FormAttachment(label_6,40);
		fd_button_1.left = new FormAttachment(0,10);
		button_1.setLayoutData(fd_button_1);
		button_1.setToolTipText("");
		button_1.setText("");	
		
		
		// Its FormData is finished at the end of the key grid section; right, top and bottom are
		// set there, before setLayoutData is called.
		Composite control_composite =  new Composite(this, SWT.NONE);
        FormData fd_control_composite = new FormData();
        fd_control_composite.left = new FormAttachment(content_composite,10);

		Composite composite = new Composite(content_composite, SWT.NONE);
		// Set here rather than where the separator is built because FormAttachment needs the
		// composite object, which did not exist yet.
		fd_label_6.top = new FormAttachment(composite,6);
		// Two columns, a right-aligned label followed by a field that fills the remaining width,
		// giving four rows: 3DES key, private key, public key and sign.
		composite.setLayout(new GridLayout(2, false));
		FormData fd_composite = new FormData();
		// The grid sits 6 px below the input box and ends 272 px above the bottom, which fixes
		// where the separator and the output box start.
		fd_composite.bottom = new FormAttachment(100,-272);
		fd_composite.top = new FormAttachment(text_input,6);
		fd_composite.right = new FormAttachment(100,-5);
		fd_composite.left = new FormAttachment(0);
		composite.setLayoutData(fd_composite);

		Label label_2 = new Label(composite, SWT.NONE);
		label_2.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		label_2.setText("");

		text_3deskey = new Text(composite, SWT.BORDER);
		GridData gd_text_3deskey = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_text_3deskey.widthHint = 344;
		text_3deskey.setLayoutData(gd_text_3deskey);

		Label label_3 = new Label(composite, SWT.NONE);
		label_3.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		label_3.setText("");

		text_privatekey = new Text(composite, SWT.BORDER);
		text_privatekey.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		Label label_4 = new Label(composite, SWT.NONE);
		label_4.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		label_4.setText("");

		text_publickey = new Text(composite, SWT.BORDER);
		text_publickey.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		Label label_5 = new Label(composite, SWT.NONE);
		label_5.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		label_5.setText("");

		text_sign = new Text(composite, SWT.BORDER);
		text_sign.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        fd_control_composite.right = new FormAttachment(100);
        fd_control_composite.top = new FormAttachment(0);
        fd_control_composite.bottom = new FormAttachment(100);
        control_composite.setLayoutData(fd_control_composite);
		
		Group group = new Group(control_composite, SWT.NONE);
		// control_composite has no layout, so the group and every button inside it are placed with
		// absolute setBounds coordinates.
		group.setBounds(0, 10, 247, 529);
		
		Button button = new Button(group, SWT.NONE);
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				urlEncode();
			}
		});
		button.setText("URL Encode");
		button.setBounds(10, 232, 103, 25);
		
		Button button_2 = new Button(group, SWT.NONE);
		button_2.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				try {
					// Decoding goes through getInputString, so preprocessing and optional
					// parameter sorting happen before decoding, not after.
					text_output.setText(URLDecoder.decode(getInputString(), charset));
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
			}
		});
		button_2.setText("URL Decode");
		button_2.setBounds(119, 232, 103, 25);
		
		Button button_3 = new Button(group, SWT.NONE);
		button_3.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				asyncDesEncrypt();
			}
		});
		button_3.setToolTipText("3DES密钥不能为空");
		button_3.setText("");
		button_3.setBounds(10, 322, 103, 25);
		
		Button button_4 = new Button(group, SWT.NONE);
		button_4.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				asyncDesDecrypt();
			}

			// Declared inside this listener's anonymous class, so only this button can reach it;
			// it mirrors asyncDesEncrypt but calls decrypt.
			public void asyncDesDecrypt() {
				new Thread(new Runnable() {
					public String signText;
					public String input;
					public String key;
					{
						input = getInputString();
						key = text_3deskey.getText().trim();
					}
					public void run() {
						SignUtils signUtils = new SignUtilsImpl();
						// A static field on SignUtilsImpl, so it is set before every call to match
						// whichever charset is selected at that moment.
						SignUtilsImpl.charset = charset;
						signText = signUtils.decrypt(input, key, "DESede");
						// Posts the result back to the UI thread, where an empty or null result is
						// shown as an empty output box.
						Display.getDefault().asyncExec(new Runnable() {
							public void run() {
								if(StringUtil.isEmpty(signText)){
									signText = "";
								}
								text_output.setText(signText);
							}
						});
					}
				}).start();
			}
		});
		button_4.setToolTipText("3DES密钥不能为空");
		button_4.setText("");
		button_4.setBounds(118, 322, 103, 25);
		
		Button button_5 = new Button(group, SWT.NONE);
		button_5.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				SignUtils signUtils = new SignUtilsImpl();
				String pri_key = text_privatekey.getText().trim();
				// RSA signing with the trimmed private key field; the result goes into the sign
				// field as well as the output so the verify button can check it straight away.
				String sign = signUtils.sign(getInputString(), pri_key, "");
				text_sign.setText(sign);
				text_output.setText("" + sign);
			}
		});
		button_5.setToolTipText("RSA私钥不能为空");
		button_5.setText("");
		button_5.setBounds(10, 373, 103, 25);
		
		Button button_6 = new Button(group, SWT.NONE);
		button_6.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				SignUtils signUtils = new SignUtilsImpl();
				// Verifies the processed input against the sign field using the public key field.
				boolean result = signUtils.verify(getInputString(),text_sign.getText().trim(), text_publickey.getText().trim(), "");
				if(result){
					text_output.setText("");
				} else {
					text_output.setText("");
				}
			}
		});
		button_6.setToolTipText("RSA公钥和sign不能为空");
		button_6.setText("");
		button_6.setBounds(119, 373, 103, 25);
		
		Button button_7 = new Button(group, SWT.NONE);
		button_7.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The MD5 signature uses the 3DES key field as its key and the selected charset.
				String sign = MD5.sign(getInputString(),text_3deskey.getText().trim(), charset);
				text_output.setText(sign);
			}
		});
		button_7.setToolTipText("");
		button_7.setText("");
		button_7.setBounds(10, 464, 103, 25);
		
		Button button_8 = new Button(group, SWT.NONE);
		button_8.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Checks the sign field against the input with the same 3DES key field and shows
				// the boolean as the text "true" or "false".
				boolean result = MD5.verify(getInputString(),text_sign.getText().trim(), text_3deskey.getText().trim(),charset);
				text_output.setText(String.valueOf(result));
			}
		});
		button_8.setToolTipText("");
		button_8.setText("");
		button_8.setBounds(119, 464, 103, 25);
		
		Button button_9 = new Button(group, SWT.NONE);
		button_9.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				urlSplit();
			}
		});
		button_9.setText("");
		button_9.setBounds(10, 121, 103, 25);
		
		Button button_10 = new Button(group, SWT.NONE);
		button_10.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				xmlFormat();
			}
		});
		button_10.setText("");
		button_10.setBounds(10, 165, 103, 25);
		
		Button button_11 = new Button(group, SWT.NONE);
		button_11.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Pretty-prints JSON from the processed input through GsonUtils.
				text_output.setText(GsonUtils.formatJson(getInputString()));
			}
		});
		button_11.setText("");
		button_11.setBounds(119, 165, 103, 25);
		
		Button button_12 = new Button(group, SWT.NONE);
		button_12.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				try {
					// Encodes the input's bytes in the selected charset; the decode button below
					// reverses this by decoding to bytes and building a string in the same
					// charset.
					String out = Base64.encode(getInputString().getBytes(charset));
					text_output.setText(out);
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
			}
		});
		button_12.setText("");
		button_12.setBounds(10, 278, 103, 25);
		
		Button button_13 = new Button(group, SWT.NONE);
		button_13.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				try {
					String out = new String(Base64.decode(getInputString()), charset);
					text_output.setText(out);
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
			}
		});
		button_13.setText("");
		button_13.setBounds(119, 278, 103, 25);
		
		Button button_14 = new Button(group, SWT.NONE);
		button_14.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Sorts the raw trimmed input directly, skipping the SupportUtil preprocessing and
				// the sort checkbox that getInputString applies.
				text_output.setText(UrlUtil.sortParams(text_input.getText().trim()));
			}
		});
		button_14.setText("");
		button_14.setBounds(119, 121, 103, 25);
		
		Group group_1 = new Group(group, SWT.NONE);
		group_1.setBounds(10, 48, 98, 53);
		
		Button btnUtf8 = new Button(group_1, SWT.RADIO);
		btnUtf8.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// SWT sends a selection event to the radio button being deselected as well as the
				// one being selected, so the state is checked and only the newly selected button
				// sets charset.
				if(btnUtf8.getSelection()){
					charset = "";
				}
			}
		});
		btnUtf8.setText("");
		// Selecting from code sends no event, so charset keeps its field initializer value until
		// the user clicks a radio button.
		btnUtf8.setSelection(true);
		btnUtf8.setBounds(0, 10, 97, 17);
		
		Button btnGbk = new Button(group_1, SWT.RADIO);
		btnGbk.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if(btnGbk.getSelection()){
					charset = "";
				}
			}
		});
		btnGbk.setText("");
		btnGbk.setBounds(0, 33, 97, 17);
		
		// Its listener does nothing; the checkbox state is only read through getSelection in
		// getInputString and urlEncode.
		button_sort = new Button(group, SWT.CHECK);
		button_sort.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
			}
		});
		button_sort.setText("");
		button_sort.setBounds(10, 25, 98, 17);
		
		Button btnDsa = new Button(group, SWT.NONE);
		btnDsa.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				dsaSign();
			}

		});
		btnDsa.setToolTipText("RSA私钥不能为空");
		btnDsa.setText("");
		btnDsa.setBounds(10, 421, 103, 25);
		
		Button btnDsa_1 = new Button(group, SWT.NONE);
		btnDsa_1.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				dsaSignVerify();				
			}
			
		});
		btnDsa_1.setToolTipText("RSA公钥和sign不能为空");
		btnDsa_1.setText("");
		btnDsa_1.setBounds(119, 421, 103, 25);
		
		// Read by urlEncode to choose between encoding parameter values only and encoding the
		// whole string.
		btn_only_param_urlencode = new Button(group, SWT.CHECK);
		btn_only_param_urlencode.setBounds(10, 206, 122, 17);
		btn_only_param_urlencode.setText("");
		
		// Runs last so that every Text field it fills already exists.
		readProperties();
	}

	/**
	 * Left empty so SWT allows Composite to be subclassed; the default check throws for widget
	 * subclasses outside SWT.
	 */
	@Override
	protected void checkSubclass() {
	}
	
	/**
	 * The common input path: trims the input box, runs SupportUtil.getInputString with the current
	 * charset, then sorts URL parameters only when the sort checkbox is ticked. Each call re-reads
	 * the widget, so callers that call it more than once process the text again each time.
	 */
	public String getInputString() {
	    String inputStr =  text_input.getText().trim();
	    inputStr = SupportUtil.getInputString(inputStr,charset);
        if(button_sort.getSelection()){
		    return UrlUtil.sortParams(inputStr);
		}
		return inputStr;
	}
	
	/**
	 * Copies the trimmed contents of all six text fields into a Parameter and hands it to
	 * PropertiesUtil for the prop file; any failure is only printed, and the panel keeps its
	 * state.
	 */
	public void saveProperties(){
	 	Parameter p = new Parameter();
	 	p.input = text_input.getText().trim();
	 	p.output = text_output.getText().trim();
	 	p.privatekey = text_privatekey.getText().trim();
	 	p.publickey = text_publickey.getText().trim();
	 	p.deskey = text_3deskey.getText().trim();
	 	p.sign = text_sign.getText().trim();
	 	try{
		 	PropertiesUtil pr = new PropertiesUtil(prop);
		 	pr.setProperties(p);
	 	}catch(Exception e){
	 		e.printStackTrace();
	 	}
	}
	
	/**
	 * Returns early when the file is missing, leaving every field empty. Missing or empty keys
	 * become empty strings; the key names match Parameter's field names.
	 */
	public void readProperties(){
		if(!new File(prop).exists()){
			return;
		}
		try {
			PropertiesUtil pr = new PropertiesUtil(prop);
			Properties p = pr.getProperties();
			text_input.setText(StringUtil.isEmpty(p.getProperty("input")) ? "" : p.getProperty("input"));
			text_output.setText(StringUtil.isEmpty(p.getProperty("output")) ? "" : p.getProperty("output"));
			text_privatekey.setText(StringUtil.isEmpty(p.getProperty("privatekey")) ? "" : p.getProperty("privatekey"));
			text_publickey.setText(StringUtil.isEmpty(p.getProperty("publickey")) ? "" : p.getProperty("publickey"));
			text_3deskey.setText(StringUtil.isEmpty(p.getProperty("deskey")) ? "" : p.getProperty("deskey"));
			text_sign.setText(StringUtil.isEmpty(p.getProperty("sign")) ? "" : p.getProperty("sign"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same pattern as the decrypt button: input and key are captured on the UI thread in the
	 * initializer, DESede encryption runs on a new thread, and the text is set back through
	 * asyncExec.
	 */
	public void asyncDesEncrypt() {
		new Thread(new Runnable() {
			public String signText;
			public String input;
			public String key;
			{
				input = getInputString();
				key = text_3deskey.getText().trim();
			}
			public void run() {
				SignUtils signUtils = new SignUtilsImpl();
				SignUtilsImpl.charset = charset;
				signText = signUtils.encrypt(input, key, "DESede");
				Display.getDefault().asyncExec(new Runnable() { 
					public void run() {
						if(StringUtil.isEmpty(signText)){
							signText = "";
						}
						text_output.setText(signText);
					}
				});
			}
		}).start();
	}

	/**
	 * Line separators are stripped from both key and content before signing so that pasted
	 * multi-line keys still work. Empty key or content gives a message and no signing; on success
	 * the signature fills both the sign field and the output, and on failure the output shows a
	 * timestamp and the exception message.
	 */
	public void dsaSign() {
		String priKey = StringUtil.filterLineSeparator(text_privatekey.getText().trim());
		String content = StringUtil.filterLineSeparator(getInputString());
		if (StringUtil.isEmpty(priKey)) {
			text_output.setText("密钥不能为空。" + '\n');
			return;
		}
		if (StringUtil.isEmpty(content)) {
			text_output.setText("待签名内容不能为空。" + '\n');
			return;
		}
		try {
			DSASignature dsaSignature = new DSASignature();
			String result = dsaSignature.sign(content, priKey, charset);
			text_sign.setText(result);
			text_output.setText("" + result);
		} catch (Exception e1) {
			text_output.setText(new Date().toLocaleString() + "" + e1.getMessage() + "\n");
			e1.printStackTrace();
		}
	}
	
	/**
	 * Strips line separators from the public key, content and sign field, then checks with
	 * DSASignature. The empty key and empty content messages are appended to the output with a
	 * timestamp, while the verify result and any exception replace the output instead.
	 */
	public void dsaSignVerify() {
		String pubKey = StringUtil.filterLineSeparator(text_publickey.getText().trim());
		String content = StringUtil.filterLineSeparator(getInputString());
		String sign = StringUtil.filterLineSeparator(text_sign.getText().trim());
		
		if (StringUtil.isEmpty(pubKey)) {
			text_output.append(new Date().toLocaleString() + ": 密钥不能为空。" + '\n');
			return;
		}

		if (StringUtil.isEmpty(content)) {
			text_output.append(new Date().toLocaleString() + ": 待验签内容不能为空。" + '\n');
			return;
		}
		try {
			DSASignature dsaSignature = new DSASignature();
			boolean result = dsaSignature.verify(content, sign, pubKey,charset);
			if (result) {
				text_output.setText(new Date().toLocaleString() + "：签名验证通过！" + '\n');
			} else {
				text_output.setText(new Date().toLocaleString() + "：签名验证不通过！" + '\n');
			}
		} catch (Exception e5) {
			text_output.setText(new Date().toLocaleString() + "" + e5.getMessage() + '\n');
		}
	}
	
	public void urlSplit() {
	    if(getInputString().contains("?")){
	        String[] url = getInputString().split("\\?", 2);
	        if(url==null||url.length<2){
	            text_output.setText("");
	        }
	        String[] arr = url[1].split("&");
	        text_output.setText(url[0]+"\r\n\r\n"+Output.array2String(arr, "\r\n\r\n"));
	    }else{
	        String[] arr = getInputString().split("&");
	        text_output.setText(Output.array2String(arr, "\r\n\r\n"));
	    }
	    
	}
	
	public void xmlFormat() {
	    String source = getInputString();
	    // Drops an XML declaration before formatting by cutting everything up to and including the
	    // first '>'; for example "<?xml version=\"1.0\"?><a/>" becomes "<a/>". Only when both
	    // "<?xml" and "?>" appear is anything cut.
	    if (source.contains("<?xml")&&source.contains("?>")) {
	        source = source.substring(source.indexOf(">")+">".length());
        }
		String xml;
		try {
			xml = XmlUtil.formatXML(source);
			// An empty result from XmlUtil is treated as a parse failure and shown as a message
			// instead of an empty output box.
			if(StringUtil.isEmpty(xml)){
				text_output.setText("解析xml异常，请确认xml格式是否正取。\n如果有<?xml version=\"1.0\" encoding=\"UTF-8\"?>,请去掉。");
			}else{
			    text_output.setText(xml);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			text_output.setText("解析xml异常，请确认xml格式是否正取。\n" + e1);
		}
	}
	
	/**
	 * Encodes either the parameter values only (checkbox ticked, via UrlUtil.paramsUrlEncode) or
	 * the whole processed input (URLEncoder), both using the selected charset. Sorting is applied
	 * again after encoding when the sort checkbox is ticked.
	 */
	public void urlEncode() {
	    String result = "";
	    try {
	        if(btn_only_param_urlencode.getSelection()){
	            result = UrlUtil.paramsUrlEncode(getInputString(),charset);
	        }else{
	            result = URLEncoder.encode(getInputString(),charset);
	        }
	        if(button_sort.getSelection()){
	            result = UrlUtil.sortParams(result);
	        }
            text_output.setText(result);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
	}
	
	/**
	 * Plain holder for the six field values that saveProperties passes to PropertiesUtil; its
	 * field names match the property keys readProperties reads.
	 */
	public class Parameter {
		public String input;
		public String output;
		public String privatekey;
		public String publickey;
		public String deskey;
		public String sign;
	}
}
