// Stand-in for the payment gateway server (not rebuilt): a small HTTP server on 127.0.0.1; see the class comment.
package gateway;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * Stand-in for the payment gateway that the 当面付 tab (TestData: version 1.0 MD5-signed, answered
 * in XML; version 2.0, answered in JSON), the 服务窗 tab and the URL签名请求 tab send requests to.
 * It listens on 127.0.0.1 only, keeps the orders it is sent in memory, checks version 1.0 MD5
 * signatures with the key it was started with (it holds no RSA keys, so 2.0 signatures go
 * unchecked and its 2.0 answers carry an empty sign), and answers anything else with JSON naming
 * the method or service and the parameters it received. It also serves the precreated orders' QR
 * pictures (/qr/NO.png) and, for a buyer's scan, /scan/NO, which pays a waiting order.
 * <p>
 * Start: mvn -q compile exec:java -Dexec.mainClass=gateway.GatewayServer -Dexec.args="PORT MD5_KEY"
 * <br>
 * then configure http://127.0.0.1:PORT/gateway.do as the gateway.
 */
public class GatewayServer implements HttpHandler {

	private static final List<String> TRADE_OPERATIONS = Arrays.asList("createandpay", "pay", "query", "cancel", "precreate");
	private static final Pattern CHARSET = Pattern.compile("(?:^|&)(?:_input_)?charset=([\\w-]+)");
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	// out_trade_no -> trade_status
	private final Map<String, String> orders = new ConcurrentHashMap<String, String>();
	private final String md5Key;
	private final HttpServer server;
	private final String base;

	public static void main(String[] args) throws IOException {
		GatewayServer gateway = new GatewayServer(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "");
		System.out.println("gateway stand-in: " + gateway.getGateway());
	}

	/**
	 * @param port
	 *            0 picks a free port
	 */
	public GatewayServer(int port, String md5Key) throws IOException {
		this.md5Key = md5Key;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this);
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public String getGateway() {
		return base + "/gateway.do";
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		String form = (query == null ? "" : query) + "&"
				+ new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		Matcher matcher = CHARSET.matcher(form);
		String charset = matcher.find() ? matcher.group(1) : "UTF-8";
		String type = "application/json; charset=" + charset;
		byte[] answer;
		int status = 200;
		try {
			if (path.startsWith("/qr/")) {
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				String no = path.substring("/qr/".length()).replace(".png", "");
				MatrixToImageWriter.writeToStream(
						new MultiFormatWriter().encode(base + "/scan/" + no, BarcodeFormat.QR_CODE, 256, 256), "png", png);
				type = "image/png";
				answer = png.toByteArray();
			} else if (path.startsWith("/scan/")) {
				String no = path.substring("/scan/".length());
				orders.computeIfPresent(no, (key, value) -> value.equals("WAIT_BUYER_PAY") ? "TRADE_SUCCESS" : value);
				type = "text/plain; charset=UTF-8";
				answer = (no + ": " + orders.getOrDefault(no, "TRADE_NOT_EXIST")).getBytes(StandardCharsets.UTF_8);
			} else {
				Map<String, String> params = new TreeMap<String, String>();
				for (String pair : form.split("&")) {
					int i = pair.indexOf('=');
					if (i > 0) {
						params.put(URLDecoder.decode(pair.substring(0, i), charset), URLDecoder.decode(pair.substring(i + 1), charset));
					}
				}
				String service = params.getOrDefault("service", ""), method = params.getOrDefault("method", "");
				String text;
				if (isTrade(service)) {
					type = "text/xml; charset=" + charset;
					text = version1(params, operation(service), charset);
				} else if (isTrade(method)) {
					text = version2(params, operation(method));
				} else {
					Map<String, Object> echo = new LinkedHashMap<String, Object>();
					if (!method.isEmpty() || !service.isEmpty()) {
						echo.put(method.isEmpty() ? "service" : "method", method.isEmpty() ? service : method);
					}
					echo.put("params", params);
					text = GSON.toJson(echo);
				}
				System.out.println(text);
				answer = text.getBytes(charset);
			}
		} catch (Exception e) {
			status = 500;
			type = "text/plain; charset=UTF-8";
			answer = e.toString().getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, answer.length);
		exchange.getResponseBody().write(answer);
		exchange.close();
	}

	private static boolean isTrade(String name) {
		return name.startsWith("alipay.trade.") && TRADE_OPERATIONS.contains(name.substring("alipay.trade.".length()));
	}

	private static String operation(String name) {
		String operation = name.substring("alipay.trade.".length());
		return operation.equals("createandpay") ? "pay" : operation;
	}

	/**
	 * Applies one operation to the orders in memory and returns the order's trade_status, null for
	 * an unknown order. A pay carrying a code succeeds, one without waits for the buyer, as does a
	 * precreated order; a cancel closes the order.
	 */
	private String trade(String operation, String no, String code) {
		if (operation.equals("pay") || operation.equals("precreate")) {
			orders.put(no, operation.equals("pay") && code != null && !code.isEmpty() ? "TRADE_SUCCESS" : "WAIT_BUYER_PAY");
		} else if (operation.equals("cancel")) {
			orders.computeIfPresent(no, (key, value) -> "TRADE_CLOSED");
		}
		return orders.get(no);
	}

	// 1.0: MD5 over the parameters sorted by name, sign and sign_type left out, followed by the key.
	private String version1(Map<String, String> params, String operation, String charset) throws Exception {
		StringBuilder signed = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (!entry.getKey().equals("sign") && !entry.getKey().equals("sign_type")) {
				signed.append(signed.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
			}
		}
		byte[] digest = MessageDigest.getInstance("MD5").digest((signed + md5Key).getBytes(charset));
		Document document = DocumentHelper.createDocument();
		Element root = document.addElement("alipay");
		if (!String.format("%032x", new BigInteger(1, digest)).equals(params.get("sign"))) {
			root.addElement("is_success").setText("F");
			root.addElement("error").setText("ILLEGAL_SIGN");
			return document.asXML();
		}
		root.addElement("is_success").setText("T");
		String no = params.getOrDefault("out_trade_no", "");
		String status = trade(operation, no, params.get("dynamic_id"));
		Element answer = root.addElement("response").addElement("alipay");
		answer.addElement("result_code").setText(status == null ? "FAIL" : !operation.equals("pay") ? "SUCCESS"
				: status.equals("TRADE_SUCCESS") ? "ORDER_SUCCESS_PAY_SUCCESS" : "ORDER_SUCCESS_PAY_INPROCESS");
		if (status == null) {
			answer.addElement("detail_error_code").setText("TRADE_NOT_EXIST");
		}
		answer.addElement("trade_status").setText(status == null ? "" : status);
		answer.addElement("out_trade_no").setText(no);
		if (operation.equals("precreate")) {
			answer.addElement("qr_code").setText(base + "/scan/" + no);
			answer.addElement("small_pic_url").setText(base + "/qr/" + no + ".png");
		}
		return document.asXML();
	}

	private String version2(Map<String, String> params, String operation) {
		Map<?, ?> biz = null;
		try {
			biz = GSON.fromJson(params.get("biz_content"), Map.class);
		} catch (RuntimeException e) {
			// answered as an unknown order
		}
		String no = biz == null || biz.get("out_trade_no") == null ? "" : biz.get("out_trade_no").toString();
		String status = trade(operation, no, biz == null || biz.get("auth_code") == null ? null : biz.get("auth_code").toString());
		boolean waiting = operation.equals("pay") && "WAIT_BUYER_PAY".equals(status);
		Map<String, String> answer = new LinkedHashMap<String, String>();
		answer.put("code", status == null ? "40004" : waiting ? "10003" : "10000");
		answer.put("msg", status == null ? "Business Failed" : waiting ? "Waiting for buyer to pay" : "Success");
		if (status == null) {
			answer.put("sub_code", "ACQ.TRADE_NOT_EXIST");
		}
		answer.put("out_trade_no", no);
		answer.put("trade_status", status == null ? "" : status);
		if (operation.equals("precreate")) {
			// last, as TestData.mkQrCodePicByUrl cuts it out up to "},"sign"
			answer.put("qr_code", base + "/scan/" + no);
		}
		Map<String, Object> response = new LinkedHashMap<String, Object>();
		response.put(params.get("method").replace('.', '_') + "_response", answer);
		response.put("sign", "");
		return GSON.toJson(response);
	}
}
