/*
 * Tests HttpUtils and DownloadUtil against an in-process HttpServer on a free loopback port. The
 * /echo handler replies with the request method and the body URL-decoded as GBK, and /redirect
 * replies 302 with a relative Location. Together they check that posted forms are encoded in
 * HttpUtils.CHARSET and that redirects reach HttpUtils.redirectRunnable as an absolute URL. Both
 * static fields are reset after each test, so later tests see the defaults.
 */
package com.java.util.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class HttpUtilsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private HttpServer server;

	private String base;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, so base is built from the real port after
		// start.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// 回显请求方法和GBK解码后的表单
		server.createContext("/echo", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				// ISO-8859-1 maps each byte to one char, so URLDecoder sees the percent escapes
				// unchanged before decoding them as GBK.
				String body = new String(ex.getRequestBody().readAllBytes(), "ISO-8859-1");
				reply(ex, 200, null, ex.getRequestMethod() + " " + URLDecoder.decode(body, "GBK"));
			}
		});
		server.createContext("/redirect", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				reply(ex, 302, "/pay?id=1", "moved");
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
		HttpUtils.redirectRunnable = null;
		HttpUtils.CHARSET = "UTF-8";
	}

	private static void reply(HttpExchange ex, int status, String location, String text) throws java.io.IOException {
		// The reply is always GBK-encoded and labelled so; the length given to sendResponseHeaders
		// is the byte count, not the char count.
		byte[] bytes = text.getBytes("GBK");
		ex.getResponseHeaders().add("Content-Type", "text/plain; charset=GBK");
		if (location != null) {
			ex.getResponseHeaders().add("Location", location);
		}
		ex.sendResponseHeaders(status, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	@Test
	public void postsFormInCharsetAndHandsRedirectToRunnable() throws Exception {
		HttpUtils.CHARSET = "GBK";
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("subject", "当面付 & 测试");
		params.put("a", "1");
		// The value holds '&' and Chinese, so this passes only if each value is percent-encoded in
		// GBK; LinkedHashMap keeps the order subject, a.
		assertEquals("POST subject=当面付 & 测试&a=1", HttpUtils.getResponseByPost(base + "/echo", params));
		// A GET sends no body, so the echo is the method followed by an empty decoded form.
		assertEquals("GET ", HttpUtils.getResponseByGet(base + "/echo?x=1"));

		final List<String> opened = new ArrayList<String>();
		HttpUtils.redirectRunnable = new HttpUtils.RedirectRunnable() {
			public void run() {
				opened.add(url);
			}
		};
		// The 302 body is still returned as the result, while the runnable gets the Location
		// resolved against base.
		assertEquals("moved", HttpUtils.getResponseByPost(base + "/redirect", params));
		assertEquals(1, opened.size());
		assertEquals(base + "/pay?id=1", opened.get(0));
	}

	@Test
	public void downloadTellsWhetherFileWasWritten() throws Exception {
		File file = new File(tmp.getRoot(), "qr.jpg");
		assertTrue(DownloadUtil.download(base + "/echo", file.getPath()));
		assertEquals("GET ", new String(Files.readAllBytes(file.toPath()), "GBK"));
		// 预下单失败时二维码地址为空串
		assertFalse(DownloadUtil.download("", new File(tmp.getRoot(), "none.jpg").getPath()));
		assertFalse(new File(tmp.getRoot(), "none.jpg").exists());
	}
}
