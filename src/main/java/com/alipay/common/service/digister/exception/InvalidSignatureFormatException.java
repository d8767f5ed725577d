/*
 * Checked exception for signature data in an unreadable format; its only constructor hands the
 * message up to DSAException.
 */
package com.alipay.common.service.digister.exception;

/**
 * 签名数据格式不合法，属于DSAException。
 */
public class InvalidSignatureFormatException extends DSAException {

	private static final long	serialVersionUID	= 7482059731530129826L;

	public InvalidSignatureFormatException(String message) {
		super(message);
	}
}
