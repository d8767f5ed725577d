/*
 * An SWT panel that signs a URL's query parameters with MD5, RSA (SHA1withRSA) or DSA, checks a
 * signed URL against a public key, and sends the signed URL as a GET or POST request. The
 * constructor builds the widgets and then calls readText to fill them from the properties file at
 * prop; saveText writes the same fields back. The charset and urlEncodeTimes fields, set by the
 * encoding radios and the combo, are shared by signing, verifying and the HTTP calls. The
 * MD5/RSA/DSA radios pick the algorithm in both sign and verifySign. oneKeySignUrl writes its
 * signed URL into text_url, which verifySign and sendRequestUrl then read.
 */
package com.alipay.support;

import com.alipay.common.service.signature.DSASignature;
import com.alipay.common.service.signature.SignatureException;
import com.alipay.support.util.SupportUtil;
import com.java.util.config.PropertiesUtil;
import com.java.util.http.HttpUtils;
import com.java.util.http.UrlUtil;
import com.java.util.log.LogUtils;
import com.java.util.string.StringUtil;
import com.test.common.crypto.MD5;
import com.test.common.crypto.SignUtils;
import com.test.common.crypto.SignUtilsImpl;
import com.util.swt.listener.KeyListenerUtil;
import com.util.swt.text.ButtonUtil;
import com.util.swt.text.TextUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class UrlSignComposite extends Composite {

	private Text text_to_sign;
	private Text text_key;
	private Text text_url;
	private Text text_response;
	private Button btnMd;
	private Button btnRsa;
	private Button btnDsa;
	/**
	 * Encoding used for decoding, signing, verifying and requests. The UTF-8 and GBK radio
	 * handlers overwrite it, and it starts as UTF-8 to match the radio that is selected by
	 * default.
	 */
	private String charset = "UTF-8";
	private Text text_pub_key;
	/**
	 * Number of times oneKeySignUrl URL-encodes the signed URL. It equals the combo's selected
	 * index, so items 0, 1 and 2 give 0, 1 and 2 passes. It defaults to 1 and is restored by
	 * readText.
	 */
	private int urlEncodeTimes=1;
	private Combo combo;
	/**
	 * When checked, sign_type stays in the string that is signed or verified; otherwise both
	 * oneKeySignUrl and verifySign remove it first.
	 */
	private Button btnsigntype;
	/**
	 * Relative path of the properties file shared by readText and saveText, resolved against the
	 * working directory.
	 */
	private String prop="./prop/urlsign.prop";
	
	/**
	 * Create the composite.
	 */
	public UrlSignComposite(Composite parent, int style) {
		super(parent, style);
		// Two-column grid: labels go in the left column and inputs in the right, while the toolbar
		// composite spans both columns.
		setLayout(new GridLayout(2, false));

		Composite composite = new Composite(this, SWT.NONE);
		final GridData gd_composite = new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1);
		gd_composite.heightHint = 80;
		gd_composite.widthHint = 758;
		composite.setLayoutData(gd_composite);

		// The toolbar composite has no layout set, so each child is placed only by its own
		// setBounds call.
		final Button button = new Button(composite, SWT.NONE);
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				oneKeySignUrl();
			}
		});
		button.setToolTipText("签名时，请填写好待签名URL，签名密钥，选择签名类型，sign_type和编码依据产品规则而定");
		button.setBounds(84, 24, 80, 27);
		button.setText("一键签名");

		final Button button_1 = new Button(composite, SWT.NONE);
		button_1.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				verifySign();
			}
		});
		button_1.setText("一键验签");
		button_1.setToolTipText("验签时，请填写好签名后URL，验签密钥，选择签名类型，sign_type和编码依据产品规则而定");
		button_1.setBounds(179, 24, 80, 27);

		final Button btnGet = new Button(composite, SWT.NONE);
		btnGet.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				sendRequestUrl(false);
			}
		});
		btnGet.setText("GET请求");
		btnGet.setToolTipText("将签名后的URL(请求URL)以GET的方式请求发送");
		btnGet.setBounds(556, 24, 80, 27);

		final Button btnPost = new Button(composite, SWT.NONE);
		btnPost.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				sendRequestUrl(true);
			}
		});
		btnPost.setText("POST请求");
		btnPost.setToolTipText("将签名后的URL(请求URL)以POST的方式请求发送");
		btnPost.setBounds(657, 24, 80, 27);

		final Group group_1 = new Group(composite, SWT.NONE);
		group_1.setBounds(296, 10, 109, 53);

		final Button btnUtf8 = new Button(group_1, SWT.RADIO);
		btnUtf8.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Radio buttons fire a selection event both when selected and when deselected, so
				// this check stops the deselected button from overwriting charset.
				if(btnUtf8.getSelection()){
					charset="UTF-8";
				}
			}
		});
		btnUtf8.setText("UTF-8编码");
		btnUtf8.setToolTipText("签名和HTTP请求时使用的编码");
		btnUtf8.setSelection(true);
		btnUtf8.setBounds(10, 10, 97, 17);

		final Button btnGbk = new Button(group_1, SWT.RADIO);
		btnGbk.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if(btnGbk.getSelection()){
					charset="GBK";
				}
			}
		});
		btnGbk.setText("GBK编码");
		btnGbk.setToolTipText("签名和HTTP请求时使用的编码");
		btnGbk.setBounds(10, 33, 97, 17);
		
		// Each item's index equals its number of encode passes, which lets the selection index be
		// stored directly in urlEncodeTimes.
		String[] items={"UrlEncode 0次","UrlEncode 1次","UrlEncode 2次"};
		combo = new Combo(composite, SWT.NONE);
		combo.setToolTipText("发送POST请求时，工具会自动加一次UrlEncode");
		combo.setBounds(411, 26, 114, 25);
		combo.setItems(items);
		combo.setText("UrlEncode次数");
		combo.select(urlEncodeTimes);
		
		btnsigntype = new Button(composite, SWT.CHECK);
		btnsigntype.setBounds(84, 63, 120, 17);
		btnsigntype.setText("签名保留sign_type");
		btnsigntype.setToolTipText("一般规则:请求openapi时勾选，请求mapi时不勾选,具体请参考接口文档");
		
		// Only picking a list item updates urlEncodeTimes; text typed into the combo is not read.
		combo.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent event) {
				urlEncodeTimes=combo.getSelectionIndex();
			}
			
			public void widgetDefaultSelected(SelectionEvent event) {
				
			}
		});
		
		final Link link = new Link(composite, SWT.NONE);
		link.setText("<A herf=\"www.baidu.com\">使用说明</A>");
		// The handler only prints the event text to standard output; it opens nothing.
		link.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				System.out.println(e.text);
			}
		});

		Label lblUrl = new Label(this, SWT.NONE);
		lblUrl.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblUrl.setText("待签名URL：");

		text_to_sign = new Text(this, SWT.BORDER | SWT.WRAP | SWT.V_SCROLL | SWT.MULTI);
		final GridData gd_text_to_sign = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_text_to_sign.heightHint = 100;
		text_to_sign.setLayoutData(gd_text_to_sign);
		text_to_sign.addKeyListener(KeyListenerUtil.mkCtrlAKeyListener(text_to_sign));

		Label label = new Label(this, SWT.NONE);
		label.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		label.setText("签名密钥(私钥)：");

		text_key = new Text(this, SWT.BORDER);
		text_key.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		Label label_2 = new Label(this, SWT.NONE);
		label_2.setText("验签密钥(公钥)：");
		label_2.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));

		text_pub_key = new Text(this, SWT.BORDER);
		text_pub_key.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		Label label_1 = new Label(this, SWT.NONE);
		label_1.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		label_1.setText("签名类型：");

		final Group group = new Group(this, SWT.NONE);
		final GridData gd_group = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_group.heightHint = 37;
		gd_group.widthHint = 600;
		group.setLayoutData(gd_group);

		btnMd = new Button(group, SWT.RADIO);
		btnMd.setSelection(true);
		btnMd.setBounds(10, 22, 97, 17);
		btnMd.setText("MD5");

		btnRsa = new Button(group, SWT.RADIO);
		btnRsa.setBounds(113, 22, 97, 17);
		btnRsa.setText("RSA");

		btnDsa = new Button(group, SWT.RADIO);
		btnDsa.setBounds(226, 22, 97, 17);
		btnDsa.setText("DSA");

		Label lblUrl_1 = new Label(this, SWT.NONE);
		lblUrl_1.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblUrl_1.setText("签名后URL：\n请求URL：");

		text_url = new Text(this, SWT.BORDER | SWT.WRAP | SWT.V_SCROLL | SWT.MULTI);
		text_url.setToolTipText("由于本工具发出请求时，会自动做一次UrlEncode，如果需要将URL复制到浏览器或其他工具中请求，您可能需要再对参数做一次URLEncode。");
		final GridData gd_text_url = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_text_url.heightHint = 100;
		text_url.setLayoutData(gd_text_url);
		text_url.addKeyListener(KeyListenerUtil.mkCtrlAKeyListener(text_url));

		
		// This cell stacks the response label above the web-view button, to the left of
		// text_response.
		final Composite composite_1 = new Composite(this, SWT.RIGHT);
		composite_1.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		composite_1.setLayout(new FillLayout(SWT.VERTICAL));
		
		final Label lblResponse = new Label(composite_1, SWT.RIGHT);
		lblResponse.setText("请求返回：");
		
		Button showWebBtn = new Button(composite_1, SWT.CENTER);
		showWebBtn.setText("WEB中显示返回");
		showWebBtn.setToolTipText("如果返回的内容是HTML或XML，可以在web中格式化显示");
		showWebBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The dialog takes its content from the static html field, so the field has to be
				// set before the dialog is created and opened.
				WebBrowserDialog.html=text_response.getText().trim();
				WebBrowserDialog dialog = new WebBrowserDialog(Display.getCurrent().getActiveShell(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
				dialog.open();
			}
		});
		
		text_response = new Text(this, SWT.BORDER | SWT.WRAP | SWT.V_SCROLL | SWT.MULTI);
		final GridData gd_text_response = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_text_response.grabExcessVerticalSpace = true;
		gd_text_response.minimumHeight = 150;
		text_response.setLayoutData(gd_text_response);
		text_response.addKeyListener(KeyListenerUtil.mkCtrlAKeyListener(text_response));
		
		
		// readText needs every widget, including combo, to exist already, so it runs last.
		readText();
	}

	@Override
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}

	/**
	 * Builds the signing string by decoding the input URL, dropping sign (and sign_type unless the
	 * checkbox is on), and sorting the remaining parameters. It then signs that string with the
	 * private key. The result is a new URL of gateway, params and sign, plus sign_type when
	 * needed, encoded urlEncodeTimes times and written to text_url. A summary goes to
	 * text_response.
	 */
	public void oneKeySignUrl() {
		text_url.setText("");
		String url = text_to_sign.getText().trim();
		try {
			// If the charset is unsupported, the stack trace is printed and the text continues
			// undecoded.
			url = UrlUtil.getMultiUrlDecode(url, charset);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		url = SupportUtil.getInputString(url, charset);
		String gateway = UrlUtil.getUrlGageway(url);
		String params = UrlUtil.getUrlParams(url);
		LogUtils.getLogger(getClass()).debug("gateway : " + gateway);
		LogUtils.getLogger(getClass()).debug("params : " + params);
		Map<String, String> hashMap = UrlUtil.getUrlParamsMap(params);
		// Records whether the input carried sign_type before the checkbox may remove it, so that
		// the output URL can get it back.
		boolean isNeedSignType=false;
		if(hashMap.get("sign_type")!=null){
			isNeedSignType=true;
		}
		// The previous signature is never part of the signed string.
		hashMap.remove("sign");
		if(!btnsigntype.getSelection()){
			hashMap.remove("sign_type");
		}
		// TreeMap orders entries by key, so keys b and a come out as a then b, giving the order
		// the signature is computed over.
		TreeMap<String, String> map = new TreeMap<String, String>(hashMap);
		params = UrlUtil.getUrlParamsByMap(map);
		params = UrlUtil.sortParams(params);

		String key = text_key.getText().trim();
		String sign = sign(params, key);
		String sign_type = getSignType();
		// On an empty signature the method returns early and leaves text_response as it was.
		if (StringUtil.isEmpty(sign)) {
			text_url.setText("签名类型：" + sign_type + "\n 签名出错，请检查签名类型和签名密钥(私钥)。");
			return;
		} else {
			// With the checkbox on, the input's own sign_type value is used instead of the
			// selected radio's name.
			if(btnsigntype.getSelection()&&hashMap.get("sign_type")!=null){
				sign_type=hashMap.get("sign_type");
			}
			try {
				String url2 = gateway + "?" + params + "&sign=" + sign;
				// sign_type is appended only if the input had one and the URL lacks it. Example:
				// the input has sign_type=RSA, the checkbox is off and the MD5 radio is selected;
				// params omit sign_type, so "&sign_type=MD5" is appended after sign.
				if(isNeedSignType){
					if(!url2.contains("sign_type")){
						url2 += "&sign_type=" + sign_type;
					}
				}
				// Each pass runs paramsUrlEncode over the whole URL; with urlEncodeTimes at 0 the
				// URL stays unencoded.
				for (int i = 0; i < urlEncodeTimes; i++) {
					url2 = UrlUtil.paramsUrlEncode(url2, charset);
				}
				url2=UrlUtil.sortParams(url2);
				text_url.setText(url2);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} 
			
		}
		// The summary shows the radio's type name even when the URL carries the input's own
		// sign_type value.
		text_response.setText("签名结果：" + sign + "\n\n"+"签名类型：" + getSignType() + "\n\n"+"编码：" + charset + "\n\n"+"签名原串：" + params + "\n\n"+"签名密钥：" + key);
	}

	/**
	 * Returns the selected algorithm radio's name, or an empty string when none is selected.
	 * verifySign treats the empty string as having no type.
	 */
	public String getSignType() {
		if (btnMd.getSelection()) {
			return "MD5";
		} else if (btnRsa.getSelection()) {
			return "RSA";
		} else if (btnDsa.getSelection()) {
			return "DSA";
		}
		return "";
	}

	/**
	 * Checks the radios in the same order as getSignType. RSA uses SHA1withRSA and receives the
	 * charset through the static SignUtilsImpl.charset, which is assigned before signing. Returns
	 * null when no radio is selected or when DSA throws SignatureException.
	 */
	public String sign(String params, String key) {
		String sign = null;
		if(btnMd.getSelection()){
			sign=MD5.sign(params, key,charset);
		}else if(btnRsa.getSelection()){
			SignUtilsImpl.charset=charset;
			SignUtils signUtils = new SignUtilsImpl();
			sign = signUtils.sign(params, key, "SHA1withRSA");
		}else if(btnDsa.getSelection()){
			DSASignature dsaSignature = new DSASignature();
			try {
				sign = dsaSignature.sign(params, key,charset);
			} catch (SignatureException e) {
				e.printStackTrace();
			}
		}
		return sign;
	}

	/**
	 * Returns "" after the warning, and verifySign stops there.
	 */
	public String getSignedText() {
		if (StringUtil.isEmpty(text_url.getText().trim())) {
			MessageDialog.openWarning(getShell(), "警告", "签名后URL内容不能为空。");
			return "";
		} else {
			return text_url.getText().trim();
		}
	}
	/**
	 * Like getSignedText: shows a warning and returns an empty string when the public key field is
	 * blank.
	 */
	public String getPubKeyText() {
		if (StringUtil.isEmpty(text_pub_key.getText().trim())) {
			MessageDialog.openWarning(getShell(), "警告", "验签密钥（公钥）内容不能为空。");
			return "";
		} else {
			return text_pub_key.getText().trim();
		}
	}

	/**
	 * Rebuilds the signed string from text_url much as oneKeySignUrl does, but without
	 * SupportUtil.getInputString or sortParams. It then checks the URL's sign value against that
	 * string with the public key and the selected algorithm, and writes the result and its inputs
	 * to text_response.
	 */
	public void verifySign() {
		boolean result = false;
		String url = getSignedText();
		if (StringUtil.isEmpty(url)) {
			return;
		}
		try {
			// Decoding undoes the encode passes added when signing. On failure the exception is
			// shown in the response area and the raw URL is used.
			url = UrlUtil.getMultiUrlDecode(url, charset);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			TextUtil.asyncAppendTextException(text_response, e1);
		}
		String params = UrlUtil.getUrlParams(url);
		Map<String, String> map2 = UrlUtil.getUrlParamsMap(params);
		TreeMap<String, String> map = new TreeMap<String, String>(map2);
		// Read before removal; if the URL has no sign parameter, the value stays null and is
		// passed to verify as is.
		String sign = map.get("sign");
		map.remove("sign");
		// Must match the checkbox state used when signing, or the two strings differ and
		// verification fails.
		if(!btnsigntype.getSelection()){
			map.remove("sign_type");
		}
		// Parameters come out in TreeMap key order, which matches the sorted order used when
		// signing.
		String toSign = UrlUtil.getUrlParamsByMap(map);
		String key = getPubKeyText();
		if (StringUtil.isEmpty(key)) {
			return;
		}
		if (getSignType().equals("MD5")) {
			result = MD5.verify(toSign, sign, key,charset);
		} else if (getSignType().equals("RSA")) {
			SignUtils signUtils = new SignUtilsImpl();
			// The static charset is assigned here after construction, but still before verify is
			// called.
			SignUtilsImpl.charset=charset;
			result = signUtils.verify(toSign, sign, key, "SHA1withRSA");
		} else if (getSignType().equals("DSA")) {
			DSASignature dsaSignature = new DSASignature();
			try {
				result = dsaSignature.verify(toSign, sign, key,charset);
			} catch (SignatureException e) {
				e.printStackTrace();
				TextUtil.asyncAppendTextException(text_response, e);
			}
		} else {
			// Reached only when no algorithm radio is selected.
			text_response.setText("无验签类型。");
			return;
		}
		text_response.setText("验签结果："+result+"\n\n"+"验签类型：" + getSignType() + "\n\n"+"编码：" + charset + "\n\n"+"验签原串：" + toSign + "\n\n"+"验签密钥："+key + "\n\n"+"签名Sign："+sign);
	}
	
	/**
	 * Stores the five text fields, the three algorithm radios (under the keys btnMd5, btnRsa and
	 * btnDsa) and urlEncodeTimes in the prop file, under the keys readText reads. charset and the
	 * sign_type checkbox are not stored. Any exception is printed, not rethrown.
	 */
	public void saveText(){
		Map<String,Text> map=new HashMap<String, Text>();
		map.put("text_to_sign", text_to_sign);
		map.put("text_url", text_url);
		map.put("text_key", text_key);
		map.put("text_response", text_response);
		map.put("text_pub_key", text_pub_key);
		Map<String,Button> bmap=new HashMap<String, Button>();
		bmap.put("btnMd5", btnMd);
		bmap.put("btnRsa", btnRsa);
		bmap.put("btnDsa", btnDsa);
		try {
			TextUtil.saveText2Properties(map, prop);
			ButtonUtil.saveBtnSelection2Propties(bmap, prop);
			new PropertiesUtil(prop).setProperties("urlEncodeTimes", String.valueOf(urlEncodeTimes));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Mirror of saveText. It fills the same fields from the prop file, takes urlEncodeTimes as 1
	 * when the key is absent, and moves the combo to match. An IOException is printed and leaves
	 * the remaining fields at their defaults.
	 */
	public void readText(){
		Map<String,Text> map=new HashMap<String, Text>();
		map.put("text_to_sign", text_to_sign);
		map.put("text_url", text_url);
		map.put("text_key", text_key);
		map.put("text_response", text_response);
		map.put("text_pub_key", text_pub_key);
		Map<String,Button> bmap=new HashMap<String, Button>();
		bmap.put("btnMd5", btnMd);
		bmap.put("btnRsa", btnRsa);
		bmap.put("btnDsa", btnDsa);
		try {
			TextUtil.setTextByProperties(map, prop);
			ButtonUtil.setBtnSelectionByPropties(bmap, prop);
			urlEncodeTimes=Integer.valueOf(new PropertiesUtil(prop).getProperties().getProperty("urlEncodeTimes","1"));
			combo.select(urlEncodeTimes);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Checks text_url on the UI thread, then sends the request on a new thread so the window stays
	 * responsive. The response or exception is posted back through TextUtil's async methods,
	 * because SWT widgets may only be touched on the UI thread.
	 */
	public void sendRequestUrl(final boolean isPost){
		// Set on the UI thread before the worker starts, so the request uses the charset selected
		// at click time.
		HttpUtils.CHARSET=charset;
		// Declared final so the anonymous Runnable can capture it.
		final String url=text_url.getText().trim();
		if(StringUtil.isEmpty(url)){
			MessageDialog.openWarning(getShell(), "警告", "请求URL不能为空。");
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				try {
					String response=null;
					if(isPost){
						// For POST, a redirect handler is installed that opens the redirect's url
						// field through UrlUtil.openURL when HttpUtils runs it.
						HttpUtils.redirectRunnable=new HttpUtils.RedirectRunnable() {
							public void run() {
								// url here is the redirect target held by RedirectRunnable
								LogUtils.getLogger(getClass()).info("跳转打开重定向URL： "+this.url);
								UrlUtil.openURL(this.url);
							}
						};
						String gateway = UrlUtil.getUrlGageway(url);
						String params = UrlUtil.getUrlParams(url);
						Map<String, String> paramsMap = UrlUtil.getUrlParamsMap(params);
						// _input_charset is put on the gateway's query string and also stays in
						// the posted body. Example: gateway?_input_charset=utf-8&a=1 posts a and
						// _input_charset to gateway?_input_charset=utf-8.
						if(paramsMap.containsKey("_input_charset")){
							gateway=gateway+"?_input_charset="+ paramsMap.get("_input_charset");
						}
						// Any '%' in the URL triggers one decoding pass over the parameter values
						// before posting.
						if(url.contains("%")){
							paramsMap=UrlUtil.paramsUrlDecode(paramsMap, charset);
						}
						response=HttpUtils.getResponseByPost(gateway, paramsMap);
					}else{
						// GET sends the text_url content exactly as it stands, with no decoding or
						// re-encoding here.
						response=HttpUtils.getResponseByGet(url);
					}
					TextUtil.asyncSetText(text_response, response);
				} catch (IOException e) {
					e.printStackTrace();
					TextUtil.asyncAppendTextException(text_response, e);
				}
			}
		}).start();
	}

	public static void main(String[] args) {
		// Runs in the window's event loop, once RSAWindow.main has built the tabs; index 3 is this tab.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				RSAWindow.tabFolder.setSelection(3);
			}
		});
		RSAWindow.main(args);
	}
}
