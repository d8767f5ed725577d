/*
 * Turns a public key file in the format DSAKeyPairGenerator writes (Base64 text of X.509 bytes)
 * into a DSAKeyValue XML file. main sets both file fields from its arguments and then calls run.
 * run reads and decodes the key, parse copies the DSA values into a JavaKey as unsigned big-endian
 * Base64 strings, and savePublicKey writes them out as XML. Seed and PgenCounter are fixed
 * placeholders, and J is derived as (P-1)/Q.
 */
package com.alipay.common.service.digister.util;

import com.alibaba.common.lang.io.ByteArrayOutputStream;
import com.alibaba.common.lang.io.StreamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.math.BigInteger;
import java.security.Key;
import java.security.KeyFactory;
import java.security.interfaces.DSAPublicKey;
import java.security.spec.EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import org.apache.commons.codec.binary.Base64;

public class JavaPublicKeyExporter { 
	private File publicKeyFile;
	private File dotNetPublicKeyFile;

	public static void main(String[] args) {
		if(args.length < 2) {
	    	System.err.println("Usage: JavaPublicKeyExporter pubkey.dat dotnetkey.xml ");
	    	System.exit(-1);
	    }
		
		JavaPublicKeyExporter exporter = new JavaPublicKeyExporter();
		
		try {
			exporter.publicKeyFile = new File(args[0]).getCanonicalFile();
			exporter.dotNetPublicKeyFile = new File(args[1]).getCanonicalFile();
			exporter.run();
		}
		catch(Exception ex) {
			ex.printStackTrace();
			System.exit(-1);
		}
	}

	public void run() throws Exception {
		InputStream istream = new FileInputStream(publicKeyFile);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		
		// Copies the whole file into memory before decoding.
		StreamUtil.io(istream, baos);

		if (istream != null) {
			istream.close();
		}

		KeyFactory keyFactory = KeyFactory.getInstance("DSA");

		// The first toByteArray returns a library object rather than a byte[]; the second gives
		// the raw bytes.
		byte[] encodedKey = baos.toByteArray().toByteArray();
		// 1. decode X.509
		encodedKey = Base64.decodeBase64(encodedKey);
		EncodedKeySpec keySpec = new X509EncodedKeySpec(encodedKey);

		Key pubKey = keyFactory.generatePublic(keySpec);

		JavaKey javaKey = parse(pubKey);

		savePublicKey(javaKey);
	}

	/**
	 * 生成 .net 格式的公钥
	 * 
	 * @param javaKey
	 * @throws IOException
	 */
	private void savePublicKey(JavaKey javaKey) throws IOException {
		StringBuffer content = new StringBuffer();

		// Elements follow the DSAKeyValue order P, Q, G, Y, J, Seed, PgenCounter; every value is
		// Base64 text, which holds no XML special characters, so nothing needs escaping.
		content.append("<DSAKeyValue>");
		content.append("<P>").append(javaKey.getP()).append("</P>");
		content.append("<Q>").append(javaKey.getQ()).append("</Q>");
		content.append("<G>").append(javaKey.getG()).append("</G>");
		content.append("<Y>").append(javaKey.getY()).append("</Y>");
		content.append("<J>").append(javaKey.getJ()).append("</J>");
		content.append("<Seed>").append(javaKey.getSeed()).append("</Seed>");
		content.append("<PgenCounter>").append(javaKey.getPgenCounter())
				.append("</PgenCounter>");
		content.append("</DSAKeyValue>");

		Reader reader = null;
		Writer writer = null;

		try {
			reader = new StringReader(content.toString());
			// The file is overwritten; GB18030 encodes ASCII characters as the same single bytes,
			// so the output is plain ASCII.
			writer = new OutputStreamWriter(new FileOutputStream(dotNetPublicKeyFile
					.getAbsolutePath()), "GB18030");
			StreamUtil.io(reader, writer);
		} finally {
			if (writer != null) {
				writer.flush();
				writer.close();
			}
			reader.close();
		}
	}

	/**
	 * 解析 .net 公钥必须字段
	 * 
	 * @param key
	 * @return
	 * @throws Exception
	 */
	private JavaKey parse(Key key) throws Exception {
		// Copies G, P and Q from the key's DSA parameters and Y from the key itself, then derives
		// J from P and Q; X stays unset because a public key carries no private value.
		DSAPublicKey DSAPubKey = null;

		if (key instanceof DSAPublicKey) {
			DSAPubKey = (DSAPublicKey) key;
		}
		JavaKey javaKey = new JavaKey();

		javaKey.setG(DSAPubKey.getParams().getG());
		javaKey.setP(DSAPubKey.getParams().getP());
		javaKey.setQ(DSAPubKey.getParams().getQ());
		javaKey.setY(DSAPubKey.getY());
		javaKey.setJ(DSAPubKey.getParams().getP(), DSAPubKey.getParams().getQ());

		return javaKey;
	}

	/**
	 * Holds each value as Base64 text, converted when the setter runs, so the getters return
	 * strings ready for the XML.
	 */
	private static class JavaKey {
		private String p;

		private String g;

		private String q;
		
		private String y;

		private String x;

		private String j;
		
		/**
		 * 计算j的值
		 * 
		 * @param P
		 * @param Q
		 */
		public void setJ(BigInteger P, BigInteger Q) {
			// Integer division; for DSA parameters Q divides P-1 exactly. Example: P=23, Q=11
			// gives J=22/11=2.
			this.j = BigIntegerToBase64(P.subtract(BigInteger.ONE)
					.divide(Q));
		}

		/**
		 * BigInger 转换成 .net 格式 BASE64 编码的字符串（无符号大端，去掉符号位的前导0字节）
		 * 
		 * @param bigInteger
		 * @return
		 */
		private String BigIntegerToBase64(BigInteger bigInteger) {
			// toByteArray is minimal two's-complement big-endian, so a positive value whose top
			// bit is set gets a leading 0x00 sign byte. Example: 128 gives {0x00,0x80}, trimmed to
			// {0x80}, which encodes as "gA==".
			byte[] bytes = bigInteger.toByteArray();
			// The length check keeps zero as the single byte {0}, so it encodes as "AA==" and not
			// as an empty string.
			if (bytes.length > 1 && bytes[0] == 0) {
				bytes = Arrays.copyOfRange(bytes, 1, bytes.length);
			}
			try {
				// Base64 output is ASCII, so decoding it as GB18030 yields the same characters.
				return new String(Base64.encodeBase64(bytes), "GB18030");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			// Reached only when the JVM has no GB18030 charset.
			return null;
		}

		/**
		 * Seed 此必须字段是为了符合 .net 格式的编码格式， 但是实际计算是不需要的， 所以统归为0
		 * 
		 * @return
		 */
		public String getSeed() {
			try {
				// 20 zero bytes, the length of a seed for a 160-bit Q; a placeholder rather than a
				// real seed.
				return new String(Base64.encodeBase64(new byte[20]), "GB18030");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			return null;
		}

		public String getPgenCounter() {
			try {
				// The counter 0, one zero byte ("AA==").
				return new String(Base64.encodeBase64(new byte[1]), "GB18030");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			return null;
		}

		public String getG() {
			return g;
		}

		public void setG(BigInteger g) {
			this.g = BigIntegerToBase64(g);
		}

		public String getP() {
			return p;
		}

		public void setP(BigInteger p) {
			this.p = BigIntegerToBase64(p);
		}

		public String getQ() {
			return q;
		}

		public void setQ(BigInteger q) {
			this.q = BigIntegerToBase64(q);
		}

		public String getX() {
			return x;
		}

		public void setX(BigInteger x) {
			this.x = BigIntegerToBase64(x);
		}

		public String getY() {
			return y;
		}

		public void setY(BigInteger y) {
			this.y = BigIntegerToBase64(y);
		}

		public String getJ() {
			return j;
		}
	}
}
