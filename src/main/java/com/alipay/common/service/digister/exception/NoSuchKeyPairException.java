/*
 * Narrower DSAException for a key pair that cannot be found; a catch of DSAException also takes
 * it, and its constructors only forward message and cause.
 */
package com.alipay.common.service.digister.exception;

public class NoSuchKeyPairException extends DSAException {

	private static final long	serialVersionUID	= -915300555112305712L;

	public NoSuchKeyPairException() {
		super();
	}

	public NoSuchKeyPairException(String message) {
		super(message);
	}
	
	public NoSuchKeyPairException(String message, Throwable e) {
		super(message, e);
	}

	public NoSuchKeyPairException(Throwable e) {
		super(e);
	}
}
