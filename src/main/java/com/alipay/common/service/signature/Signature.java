/*
 * Signs text with a key and verifies a signature against it, given the text's charset; failures
 * raise SignatureException.
 */
package com.alipay.common.service.signature;

public interface Signature {
	public String sign(String originalString, String key, String inputCharset) throws SignatureException;

	public boolean verify(String originalString, String signature, String key, String inputCharset) throws SignatureException;
}
