/*
 * Keeps one process-wide client that submits HttpRequest runnables to ThreadPoolManager and tracks
 * each one by Context and URL key so it can be cancelled later. get and post each build a fresh
 * DefaultHttpClient from the configuration, set the method, client and handler on the request, and
 * register its Future with the handler in requestMap. An entry leaves the map when its HttpRequest
 * finishes and calls remove, or when a cancel method clears it.
 */
package com.brivezo.net;

import android.content.Context;

import com.brivezo.net.core.DoubleKeyHashMap;
import com.brivezo.net.core.HttpMethod;
import com.brivezo.net.core.ThreadPoolManager;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 发送请求客户端，HttpRequest的代理类
 */
public final class HttpRequestClient {

	/**
	 * Static, but assigned in the private constructor, so it exists once getInstance has
	 * initialised the holder.
	 */
	private static DoubleKeyHashMap<Context, String, FutureData> requestMap;
	
	private HttpRequestClient() {
		requestMap = new DoubleKeyHashMap<Context, String, FutureData>();
	}
	
	public static HttpRequestClient getInstance() {
		return InternalClientHolder.sInstance;
	}
	
	/**
	 * Each call builds a fresh DefaultHttpClient for this request, set up from its configuration.
	 */
	public void get(Context context, HttpRequest request,
			AsyncHttpResponseHandler responseHandler) {
		get(context, request, null, responseHandler);
	}
	
	/**
	 * 发送get请求
	 */
	public void get(Context context, HttpRequest request,
			RequestConfiguration httpRequestConfiguration, AsyncHttpResponseHandler responseHandler) {
		if (httpRequestConfiguration == null) {
			httpRequestConfiguration = RequestConfiguration.createDefault();
		}
		
		DefaultHttpClient httpClient = HttpClientGenerator.create(httpRequestConfiguration);
		
		// The method must be set here because HttpRequest defaults to GET, and run needs the
		// client that setHttpClient supplies.
		request.setHttpMethod(HttpMethod.GET).
			setHttpClient(httpClient).
			setHttpResponseHandler(responseHandler);
		
		sendRequest(context, request, httpRequestConfiguration, responseHandler);
	}
	
	public void post(Context context, HttpRequest request,
			AsyncHttpResponseHandler responseHandler) {
		post(context, request, null, responseHandler);
	}
	
	/**
	 * 发送post请求
	 */
	public void post(Context context, HttpRequest request,
			RequestConfiguration httpRequestConfiguration, AsyncHttpResponseHandler responseHandler) {
		if (httpRequestConfiguration == null) {
			httpRequestConfiguration = RequestConfiguration.createDefault();
		}
		
		DefaultHttpClient httpClient = HttpClientGenerator.create(httpRequestConfiguration);
		
		request.setHttpMethod(HttpMethod.POST).
			setHttpClient(httpClient).
			setHttpResponseHandler(responseHandler);
		
		sendRequest(context, request, httpRequestConfiguration, responseHandler);
	}

	private void sendRequest(Context context, HttpRequest httpRequest,
			RequestConfiguration httpRequestConfiguration, AsyncHttpResponseHandler responseHandler) {
		String urlKey = httpRequest.createUrlKey();
		// This replaces the configuration the HttpRequest was built with, so the one given here,
		// or the default, always wins.
		httpRequest.setHttpRequestConfiguration(httpRequestConfiguration);
		
		startRequestFuture(context, urlKey, httpRequest, responseHandler);
	}

	private void startRequestFuture(Context context, String urlKey,
			HttpRequest httpRequest, AsyncHttpResponseHandler responseHandler) {
		Future<?> future = ThreadPoolManager.submit(httpRequest);
		FutureData futureData = new FutureData(future, responseHandler);
		requestMap.put(context, urlKey, futureData);
		// A request that finished before the put has already removed its entry.
		if (future.isDone()) {
			requestMap.remove(context, urlKey);
		}
	}
	
	/**
	 * 取消所有Context的Requests
	 * @param context the activity
	 */
	public void cancelRequests(Context context) {
		cancelRequests(context, true);
	}
	
	/**
	 * 取消所有Context的Requests
	 * 
	 * @param context the activity
	 * @param mayInterruptIfRunning true if the thread executing requests
	 *            should be interrupted; otherwise, requests in progress are allowed to complete.
	 */
	public void cancelRequests(Context context, boolean mayInterruptIfRunning) {
		// Cancels each tracked Future of this Context and calls onCancel(22) on each handler that
		// is still reachable, directly on the calling thread rather than through the handler's
		// message queue; cleared weak references are skipped. Afterwards the whole Context bucket
		// is dropped.
		ConcurrentHashMap<String, FutureData> workMap = requestMap.get(context);
		Set<Map.Entry<String, FutureData>> entrys = workMap == null ? null : workMap.entrySet();
		if (entrys != null) {
			for (Map.Entry<String, FutureData> entry : entrys) {
				FutureData futureData = entry.getValue();
				if (futureData != null) {
					if (futureData.future != null && futureData.future.get() != null) {
						futureData.future.get().cancel(mayInterruptIfRunning);
					}
					if (futureData.handler != null && futureData.handler.get() != null) {
						futureData.handler.get().onCancel(22);
					}
				}
			}
		}
		
		requestMap.remove(context);
	}
	
	public void cancelRequests(Context context, HttpRequest httpRequest,
			boolean mayInterruptIfRunning) {
		// The entry is found by recomputing the URL key, so the request's URL and params must be
		// unchanged since it was sent; with no entry only the remove runs.
		String urlKey = httpRequest.createUrlKey();
		FutureData futureData = requestMap.get(context, urlKey);
		if (futureData != null) {
			if (futureData.future != null && futureData.future.get() != null) {
				futureData.future.get().cancel(mayInterruptIfRunning);
			}
			if (futureData.handler != null && futureData.handler.get() != null) {
				futureData.handler.get().onCancel(22);
			}
		}
		
		requestMap.remove(context, urlKey);
	}
	
	/**
	 * 不取消，直接移除map中的引用
	 * @param context the activity
	 */
	public void remove(Context context, String urlKey) {
		// Called by HttpRequest when it finishes, so the Future itself is left alone.
		requestMap.remove(context, urlKey);
	}
	
	/**
	 * The instance is created when the holder class is first initialised on the first getInstance
	 * call, and class initialisation runs that creation once.
	 */
	private static class InternalClientHolder {
		private static HttpRequestClient sInstance = new HttpRequestClient();
	}
}
