package com.alipay.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * RsaKey with the real openssl; files are written to the working directory and removed afterwards.
 */
public class RsaKeyTest {
	static final String[] FILES = { "rsa_private_key.pem", "rsa_public_key.pem", "pkcs8_rsa_private_key.pem",
			"original_rsa_private_key.pem", "original_pkcs8_rsa_private_key.pem" };
	private static String privateFile;
	private static String raw;

	@BeforeClass
	public static void makeKey() throws Exception {
		privateFile = RsaKey.mkRsaPrivateKeyFile();
		raw = RsaKey.getKeyFromFile(privateFile);
	}

	@AfterClass
	public static void cleanUp() {
		for (String file : FILES) {
			new File(file).delete();
		}
	}

	private static BigInteger modulus(String oneLine, boolean isPublic) throws Exception {
		KeyFactory factory = KeyFactory.getInstance("RSA");
		byte[] der = Base64.getDecoder().decode(oneLine);
		return ((RSAKey) (isPublic ? factory.generatePublic(new X509EncodedKeySpec(der))
				: factory.generatePrivate(new PKCS8EncodedKeySpec(der)))).getModulus();
	}

	@Test
	public void checkRsaTypeTellsRawPkcs8PublicAnd1024BitsOnly() throws Exception {
		assertTrue(new String(Files.readAllBytes(new File(privateFile).toPath())).startsWith("-----BEGIN RSA PRIVATE KEY-----\n"));
		assertEquals(1, RsaKey.check_rsa_type(raw));
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		KeyPair pair = generator.generateKeyPair();
		assertEquals(2, RsaKey.check_rsa_type(Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded())));
		assertEquals(3, RsaKey.check_rsa_type(Base64.getEncoder().encodeToString(pair.getPublic().getEncoded())));
		generator.initialize(2048);
		KeyPair big = generator.generateKeyPair();
		for (String other : new String[] { Base64.getEncoder().encodeToString(big.getPrivate().getEncoded()),
				Base64.getEncoder().encodeToString(big.getPublic().getEncoded()), raw.substring(0, 400), "not a key!", "" }) {
			int type = RsaKey.check_rsa_type(other);
			assertTrue(other + " -> " + type, type < 1 || type > 3);
		}
	}

	@Test
	public void fileConversionsRoundTripThroughOpenssl() throws Exception {
		String pkcs8File = RsaKey.mkPkcs8FromPrivate(privateFile);
		String pkcs8 = RsaKey.getKeyFromFile(pkcs8File);
		assertEquals(2, RsaKey.check_rsa_type(pkcs8));
		String publicFile = RsaKey.mkRsaPublicKeyFile(privateFile);
		String publicKey = RsaKey.getKeyFromFile(publicFile);
		assertEquals(3, RsaKey.check_rsa_type(publicKey));
		assertEquals(modulus(pkcs8, false), modulus(publicKey, true));
		String originalFile = RsaKey.mkPrivateFromPkcs8(pkcs8File);
		assertEquals(new File("original_pkcs8_rsa_private_key.pem").getAbsolutePath(), originalFile);
		assertEquals(raw, RsaKey.getKeyFromFile(originalFile));
		// a raw key is no PKCS8 key: the restored file is empty, which the tab reports as a failure
		assertEquals("", RsaKey.getKeyFromFile(RsaKey.mkPrivateFromPkcs8(privateFile)));
	}

	@Test
	public void textConversionsAndPemLayout() throws Exception {
		String pkcs8 = RsaKey.convert2pcks8(raw);
		assertEquals(2, RsaKey.check_rsa_type(pkcs8));
		assertEquals(raw, RsaKey.convertPcks82Original(pkcs8));
		assertEquals("", RsaKey.convertPcks82Original(raw));

		String file = RsaKey.convert2KeyFile(2, pkcs8);
		List<String> lines = Files.readAllLines(new File(file).toPath());
		assertEquals("-----BEGIN PRIVATE KEY-----", lines.get(0));
		assertEquals("-----END PRIVATE KEY-----", lines.get(lines.size() - 1));
		assertEquals(pkcs8.substring(0, 64), lines.get(1));
		assertEquals(String.join("", lines.subList(1, lines.size() - 1)), pkcs8);
		assertEquals(String.join("\n", lines.subList(1, lines.size() - 1)), RsaKey.split2Base64(pkcs8 + "\r\n"));
		assertEquals(pkcs8, RsaKey.getKeyFromFile(file));
		// the check button strips spaces and line breaks from a pasted file before this
		assertEquals(raw, RsaKey.getOriginalKey("-----BEGINRSAPRIVATEKEY-----" + raw + "-----ENDRSAPRIVATEKEY-----"));
	}
}
