/*
 * Tests DefaultDSAService end to end with real key files. Before each test, DSAKeyPairGenerator
 * writes a fresh pair into a temporary folder, and the service is set up with one pair holding
 * only the private key and another holding only the public key. The tests cover signing and
 * checking text, maps, bytes and streams, pairs built from both files, signatures with short DER
 * integers, the exceptions for bad input, and the XML that JavaPublicKeyExporter writes.
 */
package com.alipay.common.service.digister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alipay.common.service.digister.exception.DSAException;
import com.alipay.common.service.digister.exception.InvalidSignatureFormatException;
import com.alipay.common.service.digister.exception.NoSuchKeyPairException;
import com.alipay.common.service.digister.util.DSAKeyPairGenerator;
import com.alipay.common.service.digister.util.JavaPublicKeyExporter;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPublicKey;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.codec.binary.Base64;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * DSAKeyPairGenerator's main writes the key files that DefaultDSAService loads and JavaPublicKeyExporter's main reads.
 */
public class DefaultDSAServiceTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private File pubFile;
	private File priFile;
	/**
	 * JUnit makes a new test instance per method, so each test gets a fresh service.
	 */
	private DefaultDSAService service = new DefaultDSAService();

	@Before
	public void generateKeyFiles() {
		pubFile = new File(folder.getRoot(), "pub.dat");
		priFile = new File(folder.getRoot(), "pri.dat");
		DSAKeyPairGenerator.main(new String[] { pubFile.getPath(), priFile.getPath() });
		Map<String, String> keyPairs = new HashMap<String, String>();
		keyPairs.put("signer", priFile.getPath());
		keyPairs.put("checker", pubFile.getPath());
		// "signer" gets only the private key and "checker" only the public key, which the
		// missing-key case below relies on.
		service.init(keyPairs);
	}

	@Test
	public void signsAndChecksStringsMapsBytesAndStreams() throws Exception {
		String sign = service.sign("a=中文", "signer", "UTF-8");
		assertEquals(sign.toLowerCase(), sign);
		assertTrue(service.check("a=中文", sign, "checker", "UTF-8"));
		// Same text with another charset: the GBK bytes of 中文 differ from its UTF-8 bytes, so the
		// check fails.
		assertFalse(service.check("a=中文", sign, "checker", "GBK"));
		assertFalse(service.check("a=中文!", sign, "checker", "UTF-8"));
		Map<String, String> params = new HashMap<String, String>();
		params.put("b", "2");
		params.put("a", "1");
		// The map {b=2, a=1} must sign like the text "a=1b=2": keys in name order, with key=value
		// pairs joined without separators.
		assertTrue(service.check("a=1b=2", service.sign(params, "signer"), "checker"));
		// An empty charset on one side and a null charset on the other must still give matching
		// bytes.
		assertTrue(service.check(params, service.sign("a=1b=2", "signer", ""), "checker", null));
		byte[] data = { 1, 2, 3 };
		// A byte array and a stream of the same bytes sign and check interchangeably.
		assertTrue(service.check(new ByteArrayInputStream(data), service.sign(data, "signer"), "checker"));
		assertTrue(service.check(data, service.sign(new ByteArrayInputStream(data), "signer"), "checker"));
	}

	@Test
	public void aPairWithBothKeyFilesSignsAndChecks() throws Exception {
		Map<String, String> keyPairs = new HashMap<String, String>();
		keyPairs.put("pair.priKey", priFile.getPath());
		keyPairs.put("pair.pubKey", pubFile.getPath());
		// Keys ending in .priKey and .pubKey combine into one pair named by their common prefix.
		service.init(keyPairs);
		assertTrue(service.check("a", service.sign("a", "pair"), "pair"));
	}

	@Test
	public void checksEverySignatureWhoseRorSIsShort() throws Exception {
		// about one signature in 250 has an R or S below 20 bytes, which DER writes shorter
		for (int i = 0; i < 3000; i++) {
			// At about one in 250, 3000 signatures should produce around 12 with a short R or S.
			assertTrue(service.check("n=" + i, service.sign("n=" + i, "signer"), "checker"));
		}
	}

	@Test
	public void unknownPairMissingKeyAndMalformedSignatureRaiseDSAExceptions() throws Exception {
		try {
			service.sign("a", "nobody");
			fail();
		} catch (NoSuchKeyPairException e) {
		}
		try {
			// checker holds only a public key, so signing with it must fail.
			service.sign("a", "checker");
			fail();
		} catch (DSAException e) {
			assertTrue(e.getMessage().startsWith("missing private key"));
		}
		try {
			// "abc" cannot be parsed as a signature, and this is reported as a format exception
			// rather than a false result.
			service.check("a", "abc", "checker");
			fail();
		} catch (InvalidSignatureFormatException e) {
		}
	}

	@Test
	public void exporterWritesThePublicKeyAsDotNetDsaKeyValue() throws Exception {
		File xml = new File(folder.getRoot(), "key.xml");
		JavaPublicKeyExporter.main(new String[] { pubFile.getPath(), xml.getPath() });
		// The exporter's output is read as GB18030.
		String text = new String(Files.readAllBytes(xml.toPath()), "GB18030");
		assertTrue(text.matches("<DSAKeyValue><P>.*</P><Q>.*</Q><G>.*</G><Y>.*</Y><J>.*</J><Seed>AAAAAAAAAAAAAAAAAAAAAAAAAAA=</Seed><PgenCounter>AA==</PgenCounter></DSAKeyValue>"));
		// unsigned, as .NET reads them: a 1024-bit P in 128 bytes, a 160-bit Q in 20
		assertEquals(128, Base64.decodeBase64(text.replaceAll(".*<P>(.*)</P>.*", "$1")).length);
		assertEquals(20, Base64.decodeBase64(text.replaceAll(".*<Q>(.*)</Q>.*", "$1")).length);
		DSAPublicKey key = (DSAPublicKey) service.readPublicKey(pubFile.getPath());
		DSAParams params = key.getParams();
		assertEquals(params.getP(), value(text, "P"));
		assertEquals(params.getQ(), value(text, "Q"));
		assertEquals(params.getG(), value(text, "G"));
		assertEquals(key.getY(), value(text, "Y"));
		// J is the cofactor (P−1)/Q.
		assertEquals(params.getP().subtract(BigInteger.ONE).divide(params.getQ()), value(text, "J"));
	}

	private BigInteger value(String xml, String tag) {
		// The non-greedy group takes the first element with this tag.
		Matcher matcher = Pattern.compile("<" + tag + ">(.*?)</" + tag + ">").matcher(xml);
		assertTrue(matcher.find());
		// Signum 1 reads the bytes as unsigned, so a leading byte with its high bit set still
		// gives a positive value.
		return new BigInteger(1, Base64.decodeBase64(matcher.group(1)));
	}
}
