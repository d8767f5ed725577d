/*
 * Command-line tool that makes a fresh DSA key pair and writes each half as chunked Base64 text to
 * its own file. main takes the public-key path first and the private-key path second, resolves
 * both to canonical files and then calls run, which needs both fields set. run builds the pair and
 * hands each key to a static save method that can also be called on its own. Any failure prints
 * its stack trace and exits with -1.
 */
package com.alipay.common.service.digister.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;

import org.apache.commons.codec.binary.Base64;

public class DSAKeyPairGenerator {
	private File pubkeyFile;
	private File prikeyFile;
	
	public static void main(String[] args)  {
		if(args.length < 2) {
	    	System.err.println("Usage: DSAKeyPairGenerator pubkey.dat prikey.dat");
	    	System.exit(-1);
	    }
		
		try {
		    DSAKeyPairGenerator gen = new DSAKeyPairGenerator();
		    // getCanonicalFile can throw IOException; the catch below turns that into exit -1.
		    gen.pubkeyFile = new File(args[0]).getCanonicalFile();
		    gen.prikeyFile = new File(args[1]).getCanonicalFile();
		    gen.run();
		}
		catch(Exception ex) {
			ex.printStackTrace();
			System.exit(-1);
		}
	}
	
	public void run() throws Exception {
		// DSA 算法
		KeyPairGenerator keygen = KeyPairGenerator.getInstance("DSA");
		
	    // Generate a 1024-bit key
		SecureRandom sr = new SecureRandom();
		// 1024 gives a 160-bit Q, which DefaultDSAService's SHA1 signatures and 40-byte R||S need.
		keygen.initialize(1024, sr);
		
		KeyPair keys = keygen.generateKeyPair();
		
		PublicKey pubkey = keys.getPublic();
		PrivateKey prikey = keys.getPrivate();
		
		// The public file is written first, so if the private write fails the public file is left
		// on disk.
		savePublicKey(pubkey, pubkeyFile);
		savePrivateKey(prikey, prikeyFile);
	}
	
	public static void savePrivateKey(PrivateKey prikey, File prikeyFile)
			throws Exception {
		// An existing file at this path is overwritten.
		OutputStream out = new FileOutputStream(prikeyFile);
		
		// 1. encode PKCS#8
		byte[] key = prikey.getEncoded();
		// 2. write to file
		out.write(Base64.encodeBase64(key, true)); // chunked
		
		out.close();
		
		System.out.println("Generated private key file (in PKCS#8 format): " + prikeyFile);
	}
	
	public static void savePublicKey(PublicKey pubkey, File pubkeyFile)
			throws Exception {
		// getEncoded on a public key gives X.509 SubjectPublicKeyInfo bytes, the form
		// JavaPublicKeyExporter reads back with X509EncodedKeySpec; chunked Base64 breaks the text
		// into 76-character lines ending in CRLF.
		OutputStream out = new FileOutputStream(pubkeyFile);
		
		// 1. encode X.509
		byte[] key = pubkey.getEncoded();
		// 2. write to file
		out.write(Base64.encodeBase64(key, true)); // chunked
		
		out.close();

		System.out.println("Generated public key file (in X.509 format): " + pubkeyFile);
	}
}
