/*
 * Runs an HttpRequest on the calling thread and returns its result. get builds an HTTP client from
 * the given or default configuration and sets GET. It also attaches a handler whose callbacks
 * store the finished result, or a cancelled-request result, into the instance field httpResult. It
 * then runs the request and returns that field, which all calls on one instance share.
 */
package com.brivezo.net;

import android.content.Context;

import com.brivezo.net.core.HttpMethod;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.result.HttpResultFactory;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 同步请求客户端
 */
public final class SyncHttpClient {

	private class SyncHttpResponseHandler extends AsyncHttpResponseHandler.SimpleHttpResponseHandler{

		@Override
		public void onFinish(HttpResult result) {
			httpResult=result;
		}

		@Override
		public void onCancel(int reason) {
			httpResult=HttpResultFactory.makeRequestCacelledResult();
		}
	}
	
	private HttpResult httpResult;
	
	public HttpResult get(Context context,HttpRequest request){
		return get(context, request, null);
	}
	
	public HttpResult get(Context context,HttpRequest request,RequestConfiguration config){
		if (config==null) {
			config=RequestConfiguration.createDefault();
		}
		AsyncHttpResponseHandler responseHandler=new SyncHttpResponseHandler();
		DefaultHttpClient httpClient=HttpClientGenerator.create(config);
		request.setHttpMethod(HttpMethod.GET).setHttpClient(httpClient).setHttpResponseHandler(responseHandler);
		
		return sendSyncRequest(context, request, config);
	}
	
	private HttpResult sendSyncRequest(Context context,HttpRequest request,RequestConfiguration config){
		request.setHttpRequestConfiguration(config);
		// httpResult is read as soon as run() returns, which relies on run() invoking the handler
		// before it returns.
		request.run();
		
		return httpResult;
	}
	
	
}
