/*
 * Builds an Apache DefaultHttpClient from a RequestConfiguration. One HttpParams set carries the
 * timeouts, connection limits, buffer size, HTTP/1.1 and charset, and both the thread-safe
 * connection manager and the client share it. Retries are capped at config.maxRetryCount and are
 * disabled for requests that were already sent.
 */
package com.brivezo.net;

import org.apache.http.HttpVersion;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.SchemeRegistryFactory;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * 按RequestConfiguration的配置创建HttpClient
 */
public class HttpClientGenerator {

	public static DefaultHttpClient create(RequestConfiguration config) {

		HttpParams params = new BasicHttpParams();
		// socketTimeout is reused as the wait for a pooled connection, the read timeout and the
		// connect timeout, so one value bounds all three.
		ConnManagerParams.setTimeout(params, config.socketTimeout);
		// The per-route and total limits are the same number, so a single host can use the whole
		// pool.
		ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(config.maxConnectionCount));
		ConnManagerParams.setMaxTotalConnections(params, config.maxConnectionCount);
		HttpConnectionParams.setSoTimeout(params, config.socketTimeout);
		HttpConnectionParams.setConnectionTimeout(params, config.socketTimeout);
		HttpConnectionParams.setSocketBufferSize(params, config.socketBufferSize);
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, config.encoding);

		// The thread-safe manager lets several threads share this client. The default scheme
		// registry covers http and https on their standard ports.
		ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(params, SchemeRegistryFactory.createDefault());
		DefaultHttpClient httpClient = new DefaultHttpClient(cm, params);
		httpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(config.maxRetryCount, false));
		return httpClient;
	}
}
