/*
 * Runs the 服务窗 tab in a real shell against a new GatewayServer for each test. The files the tab
 * uses are removed before and after, so each test starts from freshly built samples and no saved
 * config. The config dialog is filled in through whenShellOpens and saved. FuwuMerchantConfig's
 * cached instance is then cleared by reflection, so reopening the dialog must read the file back.
 * send clicks the request button and parses the gateway's JSON echo shown in the response field.
 * The test then checks the method, the parameters and an RSA signature using the generated public
 * key.
 */
package com.alipay.support;

import static com.alipay.support.SwtTestUtil.button;
import static com.alipay.support.SwtTestUtil.click;
import static com.alipay.support.SwtTestUtil.field;
import static com.alipay.support.SwtTestUtil.select;
import static com.alipay.support.SwtTestUtil.waitFor;
import static com.alipay.support.SwtTestUtil.whenShellOpens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alipay.fuwu.FuwuMerchantConfig;
import com.alipay.tool.db.SqliteDbTool;
import com.google.gson.Gson;
import com.java.util.http.UrlUtil;
import com.test.common.crypto.SignUtilsImpl;

import gateway.GatewayServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The 服务窗 tab as a user clicks it (under Xvfb): configuring it, picking a sample interface from
 * data.db, editing it and sending it to the gateway stand-in, which echoes what it received.
 */
public class FuwuCompositeTest {
	/**
	 * Files the tab and SqliteDbTool write in the working directory; removing them keeps state
	 * from passing between tests.
	 */
	private static final String[] FILES = { "data.db", "prop/fuwuchuang.prop", "prop/fuwu_interface.prop" };
	private Shell shell;
	private GatewayServer gateway;

	@Before
	public void start() throws Exception {
		// On a new test instance shell is still null, so this call only removes leftover files and
		// the cached config.
		cleanUp();
		// Runs after the files are deleted, so data.db is rebuilt with its samples.
		SqliteDbTool.initDb();
		gateway = new GatewayServer(0, "");
		shell = new Shell(Display.getDefault());
		shell.setLayout(new FillLayout());
	}

	@After
	public void cleanUp() throws Exception {
		// shell and gateway are set together in start, so a non-null shell also means a gateway to
		// stop.
		if (shell != null) {
			shell.dispose();
			gateway.stop();
		}
		for (String file : FILES) {
			new File(file).delete();
		}
		forgetConfig();
	}

	/** As at the next start: the merchant config is read again from its file. */
	private static void forgetConfig() throws Exception {
		// Nulls the private static field named instance, so the next use reloads from the prop
		// file; renaming that field breaks this line.
		Field instance = FuwuMerchantConfig.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/** The dialog's fields: gateway, merchant gateway, APPID, private key. */
	private static List<Text> texts(Shell dialog) {
		List<Text> texts = new ArrayList<Text>();
		for (Control control : dialog.getChildren()) {
			if (control instanceof Text) {
				texts.add((Text) control);
			}
		}
		return texts;
	}

	/** The dialogs take the active shell as their parent. */
	private void activate() {
		// Waits up to 5 seconds for the shell to become active.
		shell.forceActive();
		waitFor(() -> Display.getDefault().getActiveShell() == shell, 5000);
	}

	/** Picks the combo item of the sample with the given name. */
	private static void choose(Combo service, String name) {
		// Items end in " - " plus a name, so the match is on that suffix. select() alone fires no
		// listener, hence the explicit Selection event; an AssertionError carrying the name means
		// no item matched.
		for (int i = 0; i < service.getItemCount(); i++) {
			if (service.getItem(i).endsWith(" - " + name)) {
				service.select(i);
				service.notifyListeners(SWT.Selection, new Event());
				return;
			}
		}
		throw new AssertionError(name);
	}

	/** Sends and returns what the gateway received, from the echo the tab shows. */
	private static Map<?, ?> send(FuwuComposite tab, Text response) {
		// Clearing first means the wait sees only this request's output. It waits up to 10 seconds
		// for the marker, and the text after the marker is the echo, parsed as JSON into a Map.
		response.setText("");
		click(tab, "发起请求");
		waitFor(() -> response.getText().contains("返回内容："), 10000);
		String echo = response.getText().substring(response.getText().indexOf("返回内容：") + "返回内容：".length());
		return new Gson().fromJson(echo.trim(), Map.class);
	}

	@Test
	public void configurePickEditAndSendSignedInterfaces() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		KeyPair keys = generator.generateKeyPair();
		String privateKey = Base64.getEncoder().encodeToString(keys.getPrivate().getEncoded());
		// Same server on another path, so notifications can be told apart by the URL shown.
		String merchantGateway = gateway.getGateway().replace("gateway.do", "merchant.do");
		FuwuComposite tab = new FuwuComposite(shell, SWT.NONE);
		shell.open();
		activate();

		// Fields go in dialog order: gateway, merchant gateway, APPID, private key. UTF-8 is
		// chosen, then saved.
		whenShellOpens(dialog -> {
			List<Text> texts = texts(dialog);
			texts.get(0).setText(gateway.getGateway());
			texts.get(1).setText(merchantGateway);
			texts.get(2).setText("APP001");
			texts.get(3).setText(privateKey);
			select(button(dialog, "UTF-8"));
			click(dialog, "保存");
		});
		click(tab, "配置");
		// Forgetting the cached config before reopening proves the values shown come from the
		// saved file.
		forgetConfig();
		activate();
		final List<String> shown = new ArrayList<String>();
		whenShellOpens(dialog -> {
			for (Text text : texts(dialog)) {
				shown.add(text.getText());
			}
			// An unselected UTF-8 radio is recorded as GBK.
			shown.add(button(dialog, "UTF-8").getSelection() ? "UTF-8" : "GBK");
			dialog.close();
		});
		click(tab, "配置");
		assertEquals(Arrays.asList(gateway.getGateway(), merchantGateway, "APP001", privateKey, "UTF-8"), shown);

		Combo service = field(tab, "service");
		Label description = field(tab, "lblDescription");
		Text biz = field(tab, "biz_content"), response = field(tab, "text_response");
		choose(service, "群发文本消息");
		assertEquals("群发消息", description.getText());
		assertEquals("{\n  \"msgType\": \"text\",\n  \"text\": {\n    \"content\": \"你好\"\n  }\n}", biz.getText());
		// The content includes a space, & and =, to check they survive URL encoding in the
		// request.
		biz.setText("{\n  \"msgType\": \"text\",\n  \"text\": {\n    \"content\": \"改 过&=\"\n  }\n}");
		Map<?, ?> echo = send(tab, response);
		assertTrue(response.getText(), response.getText().startsWith("发出请求： " + gateway.getGateway() + "?app_id=APP001&biz_content="));
		assertEquals("alipay.mobile.public.message.total.send", echo.get("method"));
		// A TreeMap sorts the keys, so after sign is removed getUrlParamsByMap rebuilds the sorted
		// text that the signature must cover.
		TreeMap<String, String> params = new TreeMap<String, String>((Map<String, String>) echo.get("params"));
		// Trace: the newlines and the indentation after them are removed, but the space after each
		// colon and inside the content stays, so "{\n  \"msgType\": \"text\"," becomes
		// "{\"msgType\": \"text\",".
		assertEquals("{\"msgType\": \"text\",\"text\": {\"content\": \"改 过&=\"}}", params.get("biz_content"));
		assertEquals("APP001", params.get("app_id"));
		assertEquals("RSA", params.get("sign_type"));
		String sign = params.remove("sign");
		// A static setting, set to match the UTF-8 choice saved in the config.
		SignUtilsImpl.charset = "UTF-8";
		assertTrue(new SignUtilsImpl().verify(UrlUtil.getUrlParamsByMap(params), sign,
				Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()), "SHA1withRSA"));
		// the edit is kept in data.db
		ResultSet row = SqliteDbTool.getRowByid(FuwuComposite.currentInterfaceId);
		// currentInterfaceId is the row of the sample last chosen; next() moves onto it before
		// reading.
		row.next();
		assertEquals(biz.getText(), row.getString("biz_content"));

		// a notification to the merchant: XML without its declaration, sent as service to the merchant gateway
		choose(service, "网关验证");
		assertEquals("开发者接入验证消息", description.getText());
		assertTrue(biz.getText(), biz.getText().startsWith("<XML>\n  <AppId><![CDATA[YOUR_APP_ID]]></AppId>"));
		echo = send(tab, response);
		// A notification goes to the merchant gateway and carries service rather than method in
		// the echo.
		assertTrue(response.getText().startsWith("发出请求： " + merchantGateway + "?"));
		assertEquals("alipay.service.check", echo.get("service"));

		// a service typed into the combo is sent as it is
		service.setText("alipay.mobile.public.menu.get");
		// Text typed into the combo, with no item selected, becomes the method.
		assertEquals("alipay.mobile.public.menu.get", send(tab, response).get("method"));
	}

	@Test
	public void sqliteDbToolMainRebuildsTheTable() throws Exception {
		SqliteDbTool.initFuwuchuangInterface(); // every sample twice
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Captures main's printing as UTF-8; the finally block restores System.out even if main
		// throws.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			SqliteDbTool.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// \R splits on any line break. main must print each service once, first single.send, with
		// as many lines as the tab's combo has items.
		List<String> services = Arrays.asList(printed.toString("UTF-8").split("\\R"));
		assertEquals("alipay.mobile.public.message.single.send", services.get(0));
		assertEquals(1, Collections.frequency(services, "alipay.trade.precreate"));
		assertEquals(FuwuComposite.initItemsByDb().length, services.size());
	}
}
