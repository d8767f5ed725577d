/*
 * Sends one HTTP request per call with a client of its own that is closed afterwards, and returns
 * the body as text. Redirects of POST requests are not followed; instead the resolved Location is
 * passed to the shared redirectRunnable, which runs on the calling thread before the redirect
 * response's body is returned.
 */
package com.java.util.http;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 基于Apache HttpClient的GET/POST请求，返回响应内容
 */
public class HttpUtils {

	/**
	 * 表单参数及响应内容(未声明编码时)的编码
	 */
	public static String CHARSET = "UTF-8";

	/**
	 * POST请求被重定向时，重定向地址放入url后执行
	 */
	public static RedirectRunnable redirectRunnable;

	public static abstract class RedirectRunnable implements Runnable {
		public String url;
	}

	public static String getResponseByPost(String url, Map<String, String> params) throws IOException {
		HttpPost post = new HttpPost(url);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		post.setEntity(new UrlEncodedFormEntity(pairs, CHARSET));
		// With redirect handling off, a 3xx answer to the form reaches execute, which passes its
		// Location on.
		return execute(HttpClients.custom().disableRedirectHandling().build(), post);
	}

	public static String getResponseByGet(String url) throws IOException {
		// The default client follows redirects of GET requests by itself.
		return execute(HttpClients.createDefault(), new HttpGet(url));
	}

	private static String execute(CloseableHttpClient client, HttpUriRequest request) throws IOException {
		try {
			CloseableHttpResponse response = client.execute(request);
			try {
				int status = response.getStatusLine().getStatusCode();
				Header location = response.getFirstHeader("Location");
				if (request instanceof HttpPost && status >= 300 && status < 400 && location != null && redirectRunnable != null) {
					redirectRunnable.url = URIUtils.resolve(request.getURI(), location.getValue()).toString();
					redirectRunnable.run();
				}
				HttpEntity entity = response.getEntity();
				// CHARSET applies only when the response names no encoding; a response without a
				// body gives an empty string.
				return entity == null ? "" : EntityUtils.toString(entity, CHARSET);
			} finally {
				response.close();
			}
		} finally {
			client.close();
		}
	}
}
