/*
 * Holds immutable per-request network settings made through Builder. Builder starts every field at
 * its DEFAULT_ value: utf-8 encoding, retries off with a maximum of 5, 10 connections, a 20 000 ms
 * socket timeout, an 8192-byte buffer, GET as the rejected method and Abort as the reject rule.
 * HttpRequest reads encoding and retryRequest, and createDefault is the fallback whenever a null
 * configuration is passed in.
 */
package com.brivezo.net;

import com.brivezo.net.core.HttpMethod;

/**
 * 网络请求配置相关.
 */
public class RequestConfiguration {

	private static final HttpMethod[] DEFAULT_REJECT_HTTP_METHOD = { HttpMethod.GET };
	private static final RejectRegular DEFAULT_REJECT_REGULAR = RejectRegular.Abort;
	
	private static final String DEFAULT_ENCODING = "utf-8";
	private static final int DEFAULT_MAX_RETRY_COUNT = 5;
	private static final boolean DEFAULT_RETRY_REQUEST = false;
	private static final int DEFAULT_MAX_CONNECTIONS = 10;
	private static final int DEFAULT_SOCKET_TIMEOUT = 20 * 1000;
	private static final int DEFAULT_SOCKET_BUFFER_SIZE = 8192;
	
	final HttpMethod[] rejectHttpMethod;
	final RejectRegular rejectRegular;
	final String encoding;
	final int maxRetryCount;
	final boolean retryRequest;
	final int maxConnectionCount;
	final int socketTimeout;
	final int socketBufferSize;
	
	private RequestConfiguration(Builder builder) {
		this.rejectHttpMethod = builder.rejectHttpMethod;
		this.rejectRegular = builder.rejectRegular;
		this.encoding = builder.encoding;
		this.retryRequest = builder.retryRequest;
		this.maxRetryCount = builder.maxRetryCount;
		this.maxConnectionCount = builder.maxConnectionCount;
		this.socketTimeout = builder.socketTimeout;
		this.socketBufferSize = builder.socketBufferSize;
	}
	
	public static RequestConfiguration createDefault() {
		return new Builder().build();
	}
	
	/**
	 * Matches by identity. A null array, or the empty one from calling setRejectHttpMethod with no
	 * arguments, rejects nothing, while the default rejects only GET.
	 */
	boolean isRejectHttpMethod(HttpMethod method) {
		if (rejectHttpMethod != null) {
			for (HttpMethod m : rejectHttpMethod) {
				if (m == method) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * 解析程序方法的配置相关,通过Builder实体解析
	 */
	public static class Builder {
		
		private HttpMethod[] rejectHttpMethod = DEFAULT_REJECT_HTTP_METHOD;
		private RejectRegular rejectRegular = DEFAULT_REJECT_REGULAR;
		
		private String encoding = DEFAULT_ENCODING;
		private boolean retryRequest = DEFAULT_RETRY_REQUEST;
		private int maxRetryCount = DEFAULT_MAX_RETRY_COUNT;
		private int maxConnectionCount = DEFAULT_MAX_CONNECTIONS;
		private int socketTimeout = DEFAULT_SOCKET_TIMEOUT;
		private int socketBufferSize = DEFAULT_SOCKET_BUFFER_SIZE;

		/**
		 * Setters store values as given with no range check, so zero or negative numbers reach the
		 * built configuration unchanged.
		 */
		public Builder setMaxRetryCount(int maxRetryCount) {
			this.maxRetryCount = maxRetryCount;
			return this;
		}
		
		public Builder setMaxConnectionCount(int maxConnectionCount) {
			this.maxConnectionCount = maxConnectionCount;
			return this;
		}
		
		public Builder setTimeout(int socketTimeout) {
			this.socketTimeout = socketTimeout;
			return this;
		}
		
		public Builder setSocketBufferSize(int socketBufferSize) {
			this.socketBufferSize = socketBufferSize;
			return this;
		}
		
		public Builder setRejectHttpMethod(HttpMethod... rejectHttpMethod) {
			this.rejectHttpMethod = rejectHttpMethod;
			return this;
		}
		
		public Builder setRejectRegular(RejectRegular rejectRegular) {
			this.rejectRegular = rejectRegular;
			return this;
		}
		
		public Builder setEncoding(String encoding) {
			this.encoding = encoding;
			return this;
		}
		
		public Builder setRetryRequest(boolean retryRequest) {
			this.retryRequest = retryRequest;
			return this;
		}

		/**
		 * Runs initEmptyFiledsWithDefaultValues, which does nothing here, then copies each field
		 * into a new object, so later setter calls on the same builder leave it unchanged.
		 */
		public RequestConfiguration build() {
			initEmptyFiledsWithDefaultValues();
			return new RequestConfiguration(this);
		}
		
		public void initEmptyFiledsWithDefaultValues() {
		}
	}
}
