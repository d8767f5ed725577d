/*
 * Checked ServiceException with only the implicit no-argument constructor, so it never carries a
 * message or a cause.
 */
package com.alipay.common.service.digister.exception;

/**
 * 找不到资源(如密钥文件)时的异常，DSAService的读密钥方法声明了它。
 */
public class ResourceNotFoundException extends ServiceException {

	private static final long	serialVersionUID	= -2370815463021842397L;
}
