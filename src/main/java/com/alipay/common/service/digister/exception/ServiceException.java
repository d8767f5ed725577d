/*
 * Checked base exception whose four constructors forward the message, the cause or both unchanged
 * to Exception, so getMessage and getCause behave as in the standard class.
 */
package com.alipay.common.service.digister.exception;

/**
 * 服务异常的基类(受检异常)，DSAException由此派生。
 */
public class ServiceException extends Exception {

	private static final long	serialVersionUID	= 4012706236536398361L;

	public ServiceException() {
		super();
	}

	public ServiceException(String message) {
		super(message);
	}

	public ServiceException(String message, Throwable e) {
		super(message, e);
	}

	public ServiceException(Throwable e) {
		super(e);
	}
}
