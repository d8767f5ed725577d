/*
 * Checked exception that only wraps a cause; Exception derives its message from that cause.
 */
package com.alipay.common.service.signature;

/**
 * 签名或验签出错(密钥、签名格式不对等)，原因放在cause中。
 */
public class SignatureException extends Exception {

	private static final long	serialVersionUID	= -6158930471212286215L;

	public SignatureException(Throwable e) {
		super(e);
	}
}
