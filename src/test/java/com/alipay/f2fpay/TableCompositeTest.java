package com.alipay.f2fpay;

import static com.alipay.support.SwtTestUtil.button;
import static com.alipay.support.SwtTestUtil.click;
import static com.alipay.support.SwtTestUtil.field;
import static com.alipay.support.SwtTestUtil.select;
import static com.alipay.support.SwtTestUtil.waitFor;
import static com.alipay.support.SwtTestUtil.whenShellOpens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alipay.f2fpay.sonicwave.F2fpayConfig;
import com.alipay.f2fpay.sonicwave.SonicWaveNFC;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import com.sun.net.httpserver.HttpExchange;

import gateway.GatewayServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Properties;
import java.util.TreeMap;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The 当面付 tab as a cashier uses it (under Xvfb), against the gateway stand-in: goods and total,
 * the settings, paying by sound wave, bar code and QR code, the dialog that polls an unconfirmed
 * payment, and querying or cancelling an order by its number.
 */
public class TableCompositeTest {
	private static final String KEY = "md5testkey", CODE = "286512345678901234", SETTLE = "  支付宝付款    ";
	private final List<Shell> before = Arrays.asList(Display.getDefault().getShells());
	private GatewayServer gateway;
	private volatile int requests;
	private Shell shell;
	private TableComposite tab;
	/** A dialog that never closes would hang its caller: after 30 s all are closed and the test fails. */
	private final Runnable watchdog = () -> {
		for (Shell open : Display.getDefault().getShells()) {
			if (!before.contains(open) && open != shell) {
				open.dispose();
			}
		}
		shell.forceActive();
		try {
			new ProcessBuilder("xdotool", "key", "Escape").start(); // a message box
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	};

	@Before
	public void start() throws Exception {
		cleanUp();
		gateway = new GatewayServer(0, KEY) {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				requests++;
				super.handle(exchange);
			}
		};
		shell = new Shell(Display.getDefault());
		shell.setLayout(new FillLayout());
		tab = new TableComposite(shell, SWT.NONE);
		shell.setSize(700, 500);
		shell.open();
		activate();
		Order.danamicId = Order.title = "";
		Display.getDefault().timerExec(30000, watchdog);
	}

	/** Dialogs take the active shell as their parent; a window manager would activate it. */
	private void activate() {
		shell.forceActive();
		waitFor(() -> Display.getDefault().getActiveShell() == shell, 5000);
	}

	@After
	public void cleanUp() throws Exception {
		System.clearProperty(SonicWaveNFC.CODE_PROPERTY);
		Display.getDefault().timerExec(-1, watchdog);
		for (Shell open : Display.getDefault().getShells()) {
			if (!before.contains(open)) {
				open.dispose();
			}
		}
		if (gateway != null) {
			gateway.stop();
		}
		for (String file : new String[] { "prop/f2fpay.prop", "qr.jpg", "qr.png" }) {
			new File(file).delete();
		}
		forgetConfig();
	}

	/** As at the next start: the settings are read again from their file. */
	private static void forgetConfig() throws Exception {
		Field instance = F2fpayConfig.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	private void config(String version) throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		F2fpayConfig config = F2fpayConfig.getInstance();
		config.version = version;
		config.gateway = config.gateway2 = gateway.getGateway();
		config.partner = "2088000000000001";
		config.md5_key = KEY;
		config.appid = "2015000000000001";
		config.rsa_pri = Base64.getEncoder().encodeToString(generator.generateKeyPair().getPrivate().getEncoded());
	}

	private static <T extends Control> List<T> all(Composite parent, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Control control : parent.getChildren()) {
			if (type.isInstance(control)) {
				found.add(type.cast(control));
			} else if (control instanceof Composite) {
				found.addAll(all((Composite) control, type));
			}
		}
		return found;
	}

	private static String labels(Shell dialog) {
		StringBuilder texts = new StringBuilder(dialog.getText());
		all(dialog, Label.class).forEach(label -> texts.append('|').append(label.getText()));
		return texts.toString();
	}

	private static void press(Control control, int key) {
		Event event = new Event();
		event.keyCode = key;
		control.notifyListeners(SWT.KeyDown, event);
	}

	/** Settles the bill: the choice dialog gets the key, then the payment dialog the action. */
	private void settle(char key, Consumer<Shell> payment) {
		whenShellOpens(choice -> {
			if (payment != null) {
				whenShellOpens(payment);
			}
			press(choice, key);
			assertTrue(choice.isDisposed());
		});
		click(tab, SETTLE);
	}

	/** Waits the time given, the event loop running. */
	private static void pause(long millis) {
		long end = System.currentTimeMillis() + millis;
		waitFor(() -> System.currentTimeMillis() > end, millis + 5000);
	}

	/**
	 * In the dialog polling an order, the buyer pays (on the phone, what the QR code opens) before
	 * its first query 1 s after it opens, which finds the order paid and stops the polling; gives
	 * the order number and what the dialog shows.
	 */
	private void paid(Shell waiting, String[] shown) {
		List<Text> texts = all(waiting, Text.class);
		try {
			new URL(gateway.getGateway().replace("gateway.do", "scan/") + texts.get(1).getText()).openStream().close();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		waitFor(() -> button(waiting, "手工查询").isVisible(), 10000);
		shown[0] = texts.get(1).getText();
		shown[1] = texts.get(0).getText();
		waiting.close();
	}

	@Test
	public void goodsTotalAndSettingsOfBothVersions() throws Exception {
		Text total = field(tab, "text_total");
		Table table = field(tab, "table");
		assertEquals("0.01", total.getText());
		click(tab, "添加商品");
		assertEquals("0.02", total.getText());
		assertEquals(2, table.getItemCount());
		for (int i = 0; i < 8; i++) {
			click(tab, "添加商品");
		}
		assertEquals("0.1", total.getText()); // ten 0.01
		for (int i = 0; i < 11; i++) {
			click(tab, "删除商品");
		}
		assertEquals("0.0", total.getText());
		assertEquals(0, table.getItemCount());

		// not configured: a message, and no payment
		Order.fee = "";
		long open = Arrays.stream(Display.getDefault().getShells()).filter(Shell::isVisible).count();
		new ProcessBuilder("sh", "-c", "for i in $(seq 50); do [ $(xdotool search --onlyvisible --class SWT | wc -l) -gt "
				+ open + " ] && sleep 0.5 && exec xdotool key Return; sleep 0.2; done").start(); // Enter, once it shows
		click(tab, SETTLE);
		assertEquals("", Order.fee);

		List<String> shown = new ArrayList<String>();
		whenShellOpens(dialog -> {
			List<Text> texts = all(dialog, Text.class);
			shown.add(texts.get(0).isEnabled() + " " + texts.get(4).isEnabled());
			select(button(dialog, "当面付2.0"));
			shown.add(texts.get(0).isEnabled() + " " + texts.get(4).isEnabled());
			for (int i = 4; i < texts.size(); i++) { // 2.0 only: gateway2, appid, private key
				texts.get(i).setText("v" + i);
			}
			click(dialog, "保存");
		});
		click(tab, "配置");
		assertEquals(Arrays.asList("true false", "false true"), shown);
		Properties saved = new Properties();
		try (FileInputStream in = new FileInputStream("prop/f2fpay.prop")) {
			saved.load(in);
		}
		assertEquals("{appid=v5, gateway=, gateway2=v4, md5_key=, partner=, rsa_pri=v6, seller_email=, version=2}",
				new TreeMap<Object, Object>(saved).toString());

		// 2.0 configured without the 1.0 settings: the payment choice opens, and 0 closes it
		settle('0', null);
		assertEquals("0.0", Order.fee);

		forgetConfig(); // the next start shows the saved settings; back to 1.0
		whenShellOpens(dialog -> {
			List<Text> texts = all(dialog, Text.class);
			shown.add(button(dialog, "当面付2.0").getSelection() + " " + texts.get(5).getText() + " " + texts.get(6).getText());
			select(button(dialog, "当面付1.0"));
			click(dialog, "保存");
		});
		click(tab, "配置");
		assertEquals("true v5 v6", shown.get(2));
		assertEquals("1", F2fpayConfig.getInstance().readText().version);
	}

	@Test
	public void version1PaysBySoundWaveAndBarCodeAndPollsAnUnconfirmedPayment() throws Exception {
		config("1");
		String[] waited = new String[2], results = new String[2];
		// bar code dialog paid without a code: the gateway waits for the buyer, the dialog polls
		settle('2', payment -> {
			whenShellOpens(waiting -> paid(waiting, waited));
			click(payment, "支 付(Enter)"); // under bare Xvfb, no shell is active once this dialog closes
		});
		waitFor(() -> waited[1] != null, 10000);
		assertEquals(16, waited[0].length());
		assertTrue(waited[1], waited[1].contains("<out_trade_no>" + waited[0] + "</out_trade_no>")
				&& waited[1].contains("<trade_status>TRADE_SUCCESS</trade_status>"));

		// the polling dialog closed before its first query, 1 s after it opens: no query is sent
		int[] sent = new int[1];
		settle('2', payment -> {
			whenShellOpens(waiting -> {
				waiting.close();
				sent[0] = requests;
			});
			click(payment, "支 付(Enter)");
		});
		waitFor(() -> sent[0] > 0, 10000);
		pause(1500);
		assertEquals(sent[0], requests);

		// sound wave: the receiver times out (at once here, not after the 30 s the dialog asks for),
		// then a second listening hands over the code and a popup tells; Enter pays
		settle('1', payment -> {
			Text code = all(payment, Text.class).get(0);
			waitFor(() -> code.getText().equals("正在等待识别声波。。。"), 5000);
			try {
				((SonicWaveNFC.SonicWaveOnReceiveDataTimeout) field(SonicWaveNFC.INSTANCE, "receiveDataTimeout")).invoke();
			} catch (Exception e) {
				throw new AssertionError(e);
			}
			waitFor(() -> button(payment, "重新接收声波").isVisible() && code.getText().equals("接收数据超时"), 5000);
			List<Control> drawn = Arrays.asList(button(payment, "重新接收声波").getParent().getChildren()); // topmost first
			assertTrue(drawn.indexOf(button(payment, "重新接收声波")) < drawn.indexOf(all(payment, Canvas.class).get(0)));
			System.setProperty(SonicWaveNFC.CODE_PROPERTY, CODE);
			click(payment, "重新接收声波");
			Shell[] popup = new Shell[1];
			waitFor(() -> {
				for (Shell open : Display.getDefault().getShells()) {
					popup[0] = labels(open).equals("提示|声波识别成功。") ? open : popup[0];
				}
				return code.getText().equals(CODE) && popup[0] != null;
			}, 5000);
			popup[0].dispose();
			whenShellOpens(message -> {
				results[0] = labels(message);
				message.close();
			});
			press(code, 13);
		});
		assertTrue(results[0], results[0].startsWith("网络返回|") && results[0].contains("|支付成功。|"));

		// a bar code scanner types 18 characters: paid with them, without a click
		Order.danamicId = "";
		settle('2', payment -> {
			whenShellOpens(message -> {
				results[1] = labels(message);
				message.close();
			});
			all(payment, Text.class).get(0).setText(CODE);
		});
		assertEquals(results[0], results[1]);
	}

	/** The receiver hears nothing and the cashier types the code: Enter, then the pay button, pay with it. */
	@Test
	public void version1PaysWithACodeTypedByHand() throws Exception {
		config("1");
		String[] results = new String[2];
		for (int i = 0; i < 2; i++) {
			int step = i;
			Order.danamicId = "";
			settle('1', payment -> {
				Text code = all(payment, Text.class).get(0);
				waitFor(() -> code.getText().equals("正在等待识别声波。。。"), 5000);
				code.setText(CODE);
				whenShellOpens(message -> {
					results[step] = labels(message);
					message.close();
				});
				if (step == 0) {
					press(code, 13);
				} else {
					activate(); // the window that is active once the payment dialog closes
					click(payment, "支 付(Enter)");
				}
			});
			waitFor(() -> results[step] != null, 10000);
			assertTrue(results[step], results[step].startsWith("网络返回|") && results[step].contains("|支付成功。|"));
		}
		assertEquals("支付宝当面付-声波支付", Order.title); // chosen by its key
	}

	@Test
	public void version1QrCodeIsShownQueriedAndTheOrderCancelledByNumber() throws Exception {
		config("1");
		String[] precreated = new String[1], waited = new String[2], queried = new String[1];
		// closed before its picture is in: the picture is not put on the closed dialog
		settle('3', Shell::close);
		waitFor(() -> new File("qr.jpg").exists(), 10000);
		pause(500);

		settle('3', payment -> {
			waitFor(() -> button(payment, "查询").isVisible(), 10000);
			try {
				precreated[0] = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
						new BufferedImageLuminanceSource(ImageIO.read(new File("qr.jpg")))))).getText();
			} catch (Exception e) {
				throw new AssertionError(e);
			}
			whenShellOpens(waiting -> paid(waiting, waited));
			click(payment, "查询");
			click(payment, "撤销(Alt+C)");
		});
		assertTrue(precreated[0], precreated[0].endsWith("/scan/" + waited[0]));
		assertTrue(waited[1], waited[1].contains("<trade_status>TRADE_SUCCESS</trade_status>"));

		// 查询订单: any order by its number
		whenShellOpens(query -> {
			Text log = all(query, Text.class).get(0);
			all(query, Text.class).get(1).setText(waited[0]);
			click(query, "手工查询");
			waitFor(() -> log.getText().split("结果解析").length == 2, 5000);
			click(query, "撤销订单");
			waitFor(() -> log.getText().split("结果解析").length == 3, 5000);
			click(query, "手工查询");
			waitFor(() -> log.getText().split("结果解析").length == 4, 5000);
			queried[0] = log.getText();
			query.close();
		});
		click(tab, "查询订单");
		String[] steps = queried[0].split("结果解析");
		assertTrue(steps[0], steps[0].startsWith("发起查询请求：" + gateway.getGateway()) && steps[0].contains(waited[0]));
		assertTrue(steps[1], steps[1].contains("<trade_status>TRADE_SUCCESS</trade_status>"));
		assertTrue(steps[1], steps[1].contains("发起撤销请求：") && steps[2].contains("<result_code>SUCCESS</result_code>"));
		assertTrue(steps[3], steps[3].contains("<trade_status>TRADE_CLOSED</trade_status>"));
	}

	@Test
	public void version2SendsItsRequestsSignedByRsa() throws Exception {
		config("2");
		String[] waited = new String[1];
		settle('2', payment -> {
			whenShellOpens(waiting -> {
				Text log = all(waiting, Text.class).get(0);
				// the answer shown, the polling ends (reading it as 1.0 XML fails)
				waitFor(() -> log.getText().contains("自动查询返回："), 5000);
				waited[0] = log.getText();
				waiting.close();
				click(payment, "撤销(Alt+C)");
			});
			all(payment, Text.class).get(0).setText(CODE);
		});
		// the 2.0 answer (JSON) is shown as it came; the pay with the code was accepted
		assertTrue(waited[0], waited[0].contains(gateway.getGateway() + "?app_id=2015000000000001&biz_content=")
				&& waited[0].contains("&method=alipay.trade.query&sign_type=RSA&timestamp=") && waited[0].contains("&sign="));
		assertTrue(waited[0], waited[0].contains("\"alipay_trade_query_response\":{\"code\":\"10000\"")
				&& waited[0].contains("\"trade_status\":\"TRADE_SUCCESS\""));

		boolean[] shown = new boolean[2];
		settle('3', payment -> {
			waitFor(() -> button(payment, "查询").isVisible(), 10000);
			shown[0] = new File("qr.png").exists();
			press(payment, 'c');
			shown[1] = payment.isDisposed();
		});
		assertTrue(shown[0] && shown[1]);
	}
}
