/*
 * Handles 1024-bit RSA keys kept either as one Base64 line or as PEM files in the working
 * directory. check_rsa_type parses a line in memory, using wrapPkcs8 and derTlv so the JCA can
 * read a raw PKCS#1 key. Conversions write a line to a PEM file with convert2KeyFile, run an
 * openssl command that writes a new file, and read that back with getKeyFromFile. The fixed file
 * names are state shared by all calls.
 */
package com.alipay.support;

import com.java.util.cmd.multi.CommandFactory;
import com.java.util.cmd.multi.CommandHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.interfaces.RSAKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

/**
 * RSA密钥文件的读写、格式检查与转换，生成和转换调用OpenSSL工具（openssl需在PATH中）
 */
public class RsaKey {
	// 按类型（1：原始私钥，2：PKCS8私钥，3：公钥）的pem文件名和头尾标题
	private static final String[] FILE_NAMES = { "rsa_private_key.pem", "pkcs8_rsa_private_key.pem", "rsa_public_key.pem" };
	/**
	 * Index type - 1 selects both the file name and the PEM title, so the two arrays must stay in
	 * the same order.
	 */
	private static final String[] TITLES = { "RSA PRIVATE KEY", "PRIVATE KEY", "PUBLIC KEY" };
	// PKCS8包装中rsaEncryption算法标识之前的部分：版本0和AlgorithmIdentifier
	private static final byte[] PKCS8_PREFIX = { 2, 1, 0, 0x30, 0x0d, 0x06, 0x09, 0x2a, (byte) 0x86, 0x48, (byte) 0x86,
			(byte) 0xf7, 0x0d, 0x01, 0x01, 0x01, 0x05, 0x00 };

	/**
	 * 检查一行Base64密钥的类型，只认1024位RSA密钥
	 * 
	 * @return 1：原始私钥，2：PKCS8私钥，3：公钥，0：其他
	 */
	public static int check_rsa_type(String key) {
		try {
			byte[] der = Base64.getDecoder().decode(key);
			KeyFactory factory = KeyFactory.getInstance("RSA");
			// Types are tried in the order 1, 2, 3; a key that parses but whose modulus is not
			// exactly 1024 bits falls through, e.g. a 2048-bit public key ends with 0.
			for (int type = 1; type <= 3; type++) {
				try {
					RSAKey rsaKey = (RSAKey) (type == 3 ? factory.generatePublic(new X509EncodedKeySpec(der))
							: factory.generatePrivate(new PKCS8EncodedKeySpec(type == 1 ? wrapPkcs8(der) : der)));
					if (rsaKey.getModulus().bitLength() == 1024) {
						return type;
					}
				} catch (Exception e) {
					// 不是这种类型，试下一种
				}
			}
		} catch (Exception e) {
			// 不是Base64或没有RSA算法
		}
		return 0;
	}

	/**
	 * 原始私钥（PKCS#1）包装成PKCS8结构，只用于检查格式
	 */
	private static byte[] wrapPkcs8(byte[] pkcs1) {
		// The PKCS#1 bytes go into an OCTET STRING (tag 0x04) after the prefix, and the whole body
		// is wrapped in a SEQUENCE (tag 0x30).
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.writeBytes(PKCS8_PREFIX);
		body.writeBytes(derTlv(0x04, pkcs1));
		return derTlv(0x30, body.toByteArray());
	}

	/**
	 * Lengths up to 127 take one byte, 128 to 255 take 0x81 and one byte, and from 256 on 0x82 and
	 * two bytes, e.g. 300 gives 0x82 0x01 0x2C; write(int) keeps only the low 8 bits, so
	 * write(length) serves as the last byte in every case.
	 */
	private static byte[] derTlv(int tag, byte[] value) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int length = value.length;
		out.write(tag);
		if (length > 255) {
			out.write(0x82);
			out.write(length >> 8);
		} else if (length > 127) {
			out.write(0x81);
		}
		out.write(length);
		out.writeBytes(value);
		return out.toByteArray();
	}

	/**
	 * 去掉pem格式的头尾行（头尾中的空格已被去掉时也可）
	 */
	public static String getOriginalKey(String key) {
		// Any BEGIN or END marker is dropped whatever its title, but line breaks inside the body
		// stay; only the two ends are trimmed.
		return key.replaceAll("-----(BEGIN|END)[^-]*-----", "").trim();
	}

	/**
	 * 读入pem格式的密钥文件，返回去掉头尾的一行密钥
	 */
	public static String getKeyFromFile(String path) throws IOException {
		String content = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.US_ASCII);
		// Removing all whitespace, PEM line breaks included, leaves one Base64 line.
		return getOriginalKey(content).replaceAll("\\s", "");
	}

	/**
	 * 一行密钥写成当前目录下带头尾的pem文件
	 * 
	 * @param type 1：原始私钥，2：PKCS8私钥，3：公钥
	 * @return 文件路径，写入失败时为空串
	 */
	public static String convert2KeyFile(int type, String oneLine) {
		// type must be 1 to 3, otherwise the array access throws ArrayIndexOutOfBoundsException;
		// an existing file is overwritten.
		String title = TITLES[type - 1];
		File file = new File(FILE_NAMES[type - 1]);
		String content = "-----BEGIN " + title + "-----\n" + split2Base64(oneLine) + "\n-----END " + title + "-----\n";
		try {
			Files.write(file.toPath(), content.getBytes(StandardCharsets.US_ASCII));
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
		return file.getAbsolutePath();
	}

	/**
	 * 一行密钥拆成每行64个字符
	 */
	public static String split2Base64(String oneLine) {
		// Whitespace is removed first, so a wrapped key is rewrapped; e.g. 130 characters give
		// lines of 64, 64 and 2, and an empty key gives an empty string.
		String key = oneLine.replaceAll("\\s", "");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < key.length(); i += 64) {
			sb.append(i == 0 ? "" : "\n").append(key, i, Math.min(i + 64, key.length()));
		}
		return sb.toString();
	}

	/**
	 * 一行原始私钥转成一行PKCS8私钥
	 */
	public static String convert2pcks8(String raw) throws IOException, InterruptedException {
		// Goes through rsa_private_key.pem and pkcs8_rsa_private_key.pem, and both files stay in
		// the working directory.
		return getKeyFromFile(mkPkcs8FromPrivate(convert2KeyFile(1, raw)));
	}

	/**
	 * 一行PKCS8私钥还原成一行原始私钥，不是PKCS8私钥时为空串
	 */
	public static String convertPcks82Original(String pkcs8) throws IOException, InterruptedException {
		return getKeyFromFile(mkPrivateFromPkcs8(convert2KeyFile(2, pkcs8)));
	}

	/**
	 * 生成1024位原始私钥文件
	 */
	public static String mkRsaPrivateKeyFile() throws IOException, InterruptedException {
		return openssl(FILE_NAMES[0], "genrsa", "-traditional", "-out", FILE_NAMES[0], "1024");
	}

	/**
	 * 由私钥文件生成公钥文件
	 */
	public static String mkRsaPublicKeyFile(String privateKeyFile) throws IOException, InterruptedException {
		return openssl(FILE_NAMES[2], "rsa", "-in", privateKeyFile, "-pubout", "-out", FILE_NAMES[2]);
	}

	/**
	 * 私钥文件转成PKCS8私钥文件（pkcs8_加原文件名）
	 */
	public static String mkPkcs8FromPrivate(String file) throws IOException, InterruptedException {
		String out = "pkcs8_" + new File(file).getName();
		return openssl(out, "pkcs8", "-topk8", "-nocrypt", "-in", file, "-out", out);
	}

	/**
	 * PKCS8私钥文件还原成原始私钥文件（original_加原文件名），输入不是PKCS8私钥时文件为空
	 */
	public static String mkPrivateFromPkcs8(String file) throws IOException, InterruptedException {
		String out = "original_" + new File(file).getName();
		return openssl(out, "pkcs8", "-in", file, "-nocrypt", "-traditional", "-out", out);
	}

	/**
	 * 运行openssl命令写出当前目录下的文件out，先删掉旧文件，免得失败时留下上次的结果
	 */
	private static String openssl(String out, String... parameters) throws IOException, InterruptedException {
		File file = new File(out);
		file.delete();
		CommandHandler.excute(CommandFactory.createCommand("openssl", parameters));
		// The path is returned whether or not openssl wrote the file, so getKeyFromFile then
		// throws an IOException when it is missing.
		return file.getAbsolutePath();
	}
}
