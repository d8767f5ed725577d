/*
 * Checks TestData's request builders and response parsers against a local GatewayServer, started
 * once for the class, in both protocol versions. Each test first calls config(), which rewrites
 * the shared F2fpayConfig singleton, so the version, key and gateway it sets hold for every later
 * TestData call until the next config() call. Version 1 requests are signed with the MD5 key the
 * server was also given. Version 2 requests are signed with a freshly made RSA private key, and
 * the test checks that signature itself with the public half.
 */
package com.alipay.f2fpay.sonicwave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alipay.f2fpay.Order;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import gateway.GatewayServer;

import java.io.File;
import java.net.URLDecoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * TestData's version 1.0 (MD5, XML) and 2.0 (RSA, JSON) requests against the gateway stand-in on a
 * free loopback port.
 */
public class TestDataTest {

	/**
	 * The server is built with this key, so only a config carrying the same MD5 key gets accepted
	 * answers.
	 */
	private static final String KEY = "md5testkey";
	private static GatewayServer gateway;
	private static KeyPair rsa;

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 lets the OS choose a free port, and getGateway() then reports the address the
		// config must use.
		gateway = new GatewayServer(0, KEY);
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		// One 1024-bit pair, made once, serves all tests; only its private half goes into the
		// config.
		generator.initialize(1024);
		rsa = generator.generateKeyPair();
	}

	@AfterClass
	public static void stop() {
		gateway.stop();
	}

	/**
	 * Mutates the singleton rather than a copy and points both gateways at the one server. The
	 * private key goes in as Base64 of its PKCS#8 encoding, and the config is returned so that a
	 * test can change it further.
	 */
	private static F2fpayConfig config(String version, String md5Key) {
		F2fpayConfig config = F2fpayConfig.getInstance();
		config.version = version;
		config.gateway = gateway.getGateway();
		config.partner = "2088000000000001";
		config.seller_email = "";
		config.md5_key = md5Key;
		config.gateway2 = gateway.getGateway();
		config.appid = "2015000000000001";
		config.rsa_pri = Base64.getEncoder().encodeToString(rsa.getPrivate().getEncoded());
		return config;
	}

	@Test
	public void version1PaysQueriesAndCancelsAnOrder() {
		// Order's static fields supply the dynamic ID type and value that mkPayUrl puts into a pay
		// request, so each pay test sets them.
		config("1", KEY);
		Order.dynamicIdType = "soundwave";
		Order.danamicId = "286512345678901234";
		// nanoTime keeps each trade number apart from those already held by the same server.
		String no = "V1PAY" + System.nanoTime();

		String response = TestData.postRequest(TestData.mkPayUrl(no, "当面付-声波支付", "0.02"));
		assertTrue(response, TestData.is_success(response) && response.contains("ORDER_SUCCESS_PAY_SUCCESS"));
		assertEquals(no, TestData.getResponseNode(response, "out_trade_no"));
		assertEquals("TRADE_SUCCESS", TestData.getResponseNode(TestData.postRequest(TestData.mkQueryUrl(no)), "trade_status"));

		// Cancelling must turn the same trade's queried status from TRADE_SUCCESS into
		// TRADE_CLOSED.
		assertEquals("SUCCESS", TestData.getResponseNode(TestData.postRequest(TestData.mkCancelUrl(no)), "result_code"));
		String query = TestData.postRequest(TestData.mkQueryUrl(no));
		assertEquals("TRADE_CLOSED", TestData.getResponseNode(query, "trade_status"));
		assertTrue(TestData.getResponseElementXml(query).contains("<trade_status>TRADE_CLOSED</trade_status>"));
	}

	@Test
	public void version1PrecreateGivesThePictureUrlAndAWrongKeyIsRefused() {
		config("1", KEY);
		String no = "V1QR" + System.nanoTime();
		String picture = TestData.getQrCodePic(TestData.mkPreCreateUrl(no, "当面付-二维码-订单", "0.01"));
		// The picture URL lives under the gateway's base address with gateway.do removed, and it
		// names the order.
		assertTrue(picture, picture.startsWith(gateway.getGateway().replace("gateway.do", "")) && picture.contains(no));
		assertEquals("WAIT_BUYER_PAY", TestData.getResponseNode(TestData.postRequest(TestData.mkQueryUrl(no)), "trade_status"));

		// Under a wrong key the query is refused, and getQrCodePic gives "" rather than a URL.
		config("1", "not-the-gateway-key");
		assertFalse(TestData.is_success(TestData.postRequest(TestData.mkQueryUrl(no))));
		assertEquals("", TestData.getQrCodePic(TestData.mkPreCreateUrl("V1QR" + System.nanoTime(), "当面付", "0.01")));
	}

	@Test
	public void anUnreachableGatewayGivesNoPicture() throws Exception {
		// Starting and then stopping a server yields a gateway address that nothing answers on.
		GatewayServer down = new GatewayServer(0, KEY);
		down.stop();
		F2fpayConfig config = config("1", KEY);
		// Both gateways get the dead address, so neither version can reach a server.
		config.gateway = config.gateway2 = down.getGateway();
		assertEquals("", TestData.getQrCodePic(TestData.mkPreCreateUrl("V1QR" + System.nanoTime(), "当面付", "0.01")));
		config.version = "2";
		// Unlike version 1's "", version 2's picture maker gives null when the gateway cannot be
		// reached.
		assertEquals(null, TestData.mkQrCodePicByUrl(TestData.mkPreCreateUrl("V2QR" + System.nanoTime(), "当面付", "0.01")));
	}

	@Test
	public void version2SignsWithRsaAndPaysPrecreatesAndCancels() throws Exception {
		config("2", KEY);
		Order.dynamicIdType = "barcode";
		Order.danamicId = "286512345678901234";
		String no = "V2PAY" + System.nanoTime();

		// the signature covers the unencoded parameters before sign
		String url = TestData.mkPayUrl(no, "当面付-条码支付", "0.01");
		// Everything after "&sign=" is read as the signature, so sign must be the URL's last
		// parameter. The URL-decoded text between '?' and it is what was signed.
		int sign = url.indexOf("&sign=");
		Signature verifier = Signature.getInstance("SHA1withRSA");
		verifier.initVerify(rsa.getPublic());
		verifier.update(URLDecoder.decode(url.substring(url.indexOf('?') + 1, sign), "UTF-8").getBytes("UTF-8"));
		assertTrue(verifier.verify(Base64.getDecoder().decode(URLDecoder.decode(url.substring(sign + 6), "UTF-8"))));

		String response = TestData.postRequest(url);
		assertTrue(response, response.contains("\"code\":\"10000\"") && response.contains("TRADE_SUCCESS"));
		// a quote in the subject stays inside its JSON string
		response = TestData.postRequest(TestData.mkPayUrl("V2Q" + System.nanoTime(), "\"iPad\" 当面付", "0.01"));
		assertTrue(response, response.contains("\"code\":\"10000\""));
		TestData.postRequest(TestData.mkCancelUrl(no));
		assertTrue(TestData.postRequest(TestData.mkQueryUrl(no)).contains("\"trade_status\":\"TRADE_CLOSED\""));

		String qrNo = "V2QR" + System.nanoTime();
		// mkQrCodePicByUrl gives a path to an image file. ZXing decodes it and expects a loopback
		// URL ending in the order number, and the finally block deletes the file even when the
		// assertion fails.
		File picture = new File(TestData.mkQrCodePicByUrl(TestData.mkPreCreateUrl(qrNo, "", "0.01")));
		try {
			String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
					new BufferedImageLuminanceSource(ImageIO.read(picture))))).getText();
			assertTrue(text, text.startsWith("http://127.0.0.1:") && text.endsWith(qrNo));
		} finally {
			picture.delete();
		}
	}
}
