/*
 * ServiceException subtype whose four constructors pass any message and cause straight to the
 * parent, so DSA errors can be caught apart.
 */
package com.alipay.common.service.digister.exception;

public class DSAException extends ServiceException {

	private static final long	serialVersionUID	= 2654693697992214906L;

	public DSAException() {
		super();
	}

	public DSAException(String message) {
		super(message);
	}
	
	public DSAException(String message, Throwable e) {
		super(message, e);
	}

	public DSAException(Throwable e) {
		super(e);
	}

}
