/*
 * Plain holder that pairs an HttpClient response with its status code, cookies and headers, as
 * public fields the caller fills in.
 */
package com.java.util.http;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.cookie.Cookie;

public class HttpResult {
	/**
	 * 请求响应
	 */
	public HttpResponse response;
	/**
	 * http请求状态码，相当于 response.getStatusLine().getStatusCode()
	 */
	public int statusCode;
	/**
	 * cookie
	 */
	public List<Cookie> cookies;
	/**
	 * 服务器返回的http响应头
	 */
	public Header[] headers;
}
