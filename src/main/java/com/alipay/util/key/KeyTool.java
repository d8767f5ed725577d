/*
 * Creates key pairs and checks whether a private and a public key belong together, both as
 * one-line Base64 strings whose algorithm and size come from KeyType. checkKey parses each key
 * with KeyFactory, then signs a fixed sample with the private key and verifies it with the public
 * key.
 */
package com.alipay.util.key;

import com.test.common.crypto.Base64;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * 生成密钥对、校验私钥和公钥是否匹配
 */
public class KeyTool {

	/**
	 * @return {私钥(PKCS8), 公钥(X.509)}，各为一行Base64
	 */
	public static String[] generateKey(KeyType type) throws NoSuchAlgorithmException {
		KeyPairGenerator generator = KeyPairGenerator.getInstance(type.algorithm);
		// Key size in bits from the KeyType, e.g. 2048 for RSA2048.
		generator.initialize(type.keySize);
		KeyPair pair = generator.generateKeyPair();
		return new String[] { Base64.encode(pair.getPrivate().getEncoded()), Base64.encode(pair.getPublic().getEncoded()) };
	}

	/**
	 * 用私钥签名一段样例文本，再用公钥验签，通过即匹配。
	 *
	 * @throws InvalidKeyException 密钥格式不正确(或与密钥类型不符)
	 */
	public static boolean checkKey(KeyType type, String privateKey, String publicKey)
			throws NoSuchAlgorithmException, InvalidKeyException, SignatureException {
		KeyFactory keyFactory = KeyFactory.getInstance(type.algorithm);
		PrivateKey priKey;
		PublicKey pubKey;
		try {
			priKey = keyFactory.generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey)));
		} catch (InvalidKeySpecException e) {
			throw new InvalidKeyException("私钥格式不正确(应为" + type.algorithm + "的PKCS8私钥)", e);
		}
		try {
			pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey)));
		} catch (InvalidKeySpecException e) {
			throw new InvalidKeyException("公钥格式不正确(应为" + type.algorithm + "的X.509公钥)", e);
		}
		byte[] sample = "key pair check".getBytes();
		// The name becomes SHA256withRSA or SHA256withDSA; one Signature object serves both steps
		// because initVerify resets it from signing to verifying.
		Signature signature = Signature.getInstance("SHA256with" + type.algorithm);
		signature.initSign(priKey);
		signature.update(sample);
		byte[] signed = signature.sign();
		signature.initVerify(pubKey);
		signature.update(sample);
		// False means both keys are well formed but are not a pair.
		return signature.verify(signed);
	}
}
