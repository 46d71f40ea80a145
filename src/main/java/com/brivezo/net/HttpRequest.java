/*
 * Runs one HTTP request on a worker thread. It first reports any cached answer and finishes from
 * that cache while it is still valid; otherwise it calls the server through the injected
 * DefaultHttpClient, with optional retries. run drives the flow, makeRequestWithRetries turns
 * exceptions into finish results, makeRequest builds and executes the request, and
 * processHttpResponse turns the body into an HttpResult. Every reported outcome goes through
 * notifyFinishMessage, which notifies the handler and drops the request from HttpRequestClient's
 * map. HttpRequestClient sets the method, client and handler before submitting the request.
 */
package com.brivezo.net;

import android.content.Context;
import android.text.TextUtils;

import com.brivezo.core.Configurators;
import com.brivezo.log.Log;
import com.brivezo.net.cache.CacheData;
import com.brivezo.net.cache.RequestCacheManager;
import com.brivezo.net.core.HttpMethod;
import com.brivezo.net.core.NetworkManager;
import com.brivezo.net.exception.UnexceptedResponseException;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.result.HttpResultFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.SyncBasicHttpContext;

public class HttpRequest implements Runnable {

	private static final String TAG = "net.HttpRequest";
	
	private static final HttpMethod DEFAULT_HTTP_METHOD = HttpMethod.GET;
	
	private DefaultHttpClient mHttpClient;
	private HttpContext mHttpContext;
	private HttpMethod mMethod;
	private AsyncHttpResponseHandler mResponseHandler;
	private RequestConfiguration mConfiguration;

	protected Context mContext;
	protected RequestParams mParams;
	
	private String mUrl;
	/**
	 * Failed-attempt count handed to the retry handler; it is only ever incremented, so a second
	 * run on the same object continues from the old count.
	 */
	private int executionCount;

	public HttpRequest(Context context, String url, RequestParams params) {
		this(context, url, params, null);
	}

	public HttpRequest(Context context, String url, RequestParams params,
			RequestConfiguration httpRequestConfiguration) {
		this(context, url, params, httpRequestConfiguration, null);
	}

	/**
	 * A null configuration becomes RequestConfiguration.createDefault() and a null HttpContext
	 * becomes a new synchronized BasicHttpContext; the method stays GET until HttpRequestClient
	 * sets it.
	 */
	public HttpRequest(Context context, String url, RequestParams params,
			RequestConfiguration httpRequestConfiguration, HttpContext httpContext) {
		this.mContext = context;
		this.mUrl = url;
		this.mParams = params;
		// default values
		this.mMethod = DEFAULT_HTTP_METHOD;
		setHttpRequestConfiguration(httpRequestConfiguration);
		setHttpContext(httpContext);
	}
	
	public HttpRequest setHttpRequestConfiguration(RequestConfiguration httpRequestConfiguration) {
		if (httpRequestConfiguration == null) {
			mConfiguration = RequestConfiguration.createDefault();
		} else {
			mConfiguration = httpRequestConfiguration;
		}
		return this;
	}
	
	HttpRequest setHttpMethod(HttpMethod method) {
		mMethod = method;
		return this;
	}
	
	HttpMethod getHttpMethod() {
		return mMethod;
	}
	
	HttpRequest setHttpClient(DefaultHttpClient httpClient) {
		this.mHttpClient = httpClient;
		return this;
	}
	
	HttpRequest setHttpContext(HttpContext httpContext) {
		if (httpContext == null) {
			this.mHttpContext = new SyncBasicHttpContext(new BasicHttpContext());
		} else {
			this.mHttpContext = httpContext;
		}
		return this;
	}
	
	HttpRequest setHttpResponseHandler(AsyncHttpResponseHandler responseHandler) {
		this.mResponseHandler = responseHandler;
		return this;
	}
	
	protected CacheData tryFetchFromCache(String urlKey) {
		log(Log.DEBUG, "try fetch from JSON cache");
		return RequestCacheManager.getCacheData(urlKey);
	}
	
	/**
	 * Writes only when caching is enabled globally, the result is non-null and RequestCacheManager
	 * judges it successful for the action; the stored payload is httpResult.getData() under the
	 * URL key, with a per-action expiry.
	 */
	protected void saveCache(String urlKey, HttpResult httpResult) {
		if (Configurators.isCacheable() && httpResult != null) {
			final String action = mParams.getAction();
			if(RequestCacheManager.isResultSuccess(mParams.action, httpResult)) {
				long expireTime = RequestCacheManager.getExpireTime(action);
				RequestCacheManager.saveCacheData(action, urlKey, httpResult.getData(), expireTime);
			}
		}
	}
	
	protected void notifyStartMessage() {
		if (mResponseHandler != null) {
			mResponseHandler.sendStartMessage();
		}
	}
	
	protected void notifyFetchCacheMessage(HttpResult httpResult) {
		if (mResponseHandler != null) {
			mResponseHandler.sendCacheMessage(httpResult);
		}
	}
	
	/**
	 * Besides delivering the result (null is allowed and logged as NULL), it removes the client's
	 * entry for mContext and urlKey, so the key must match the one used when the request was
	 * registered.
	 */
	protected void notifyFinishMessage(HttpResult httpResult, String urlKey) {
		log(Log.INFO, "request finished --> url: " + urlKey
				+ ", result: " + (httpResult != null ? httpResult : "NULL"));
		if (mResponseHandler != null) {
			mResponseHandler.sendFinishMessage(httpResult);
		}
		HttpRequestClient.getInstance().remove(mContext, urlKey);
	}
	
	/**
	 * GET and DELETE carry the encoded parameters in the URL, while POST and PUT send to mUrl with
	 * the parameters' entity as body; any other method leaves the result null.
	 */
	protected HttpUriRequest createUriRequest() {
		HttpUriRequest uriRequest = null;

		if (mMethod == HttpMethod.GET) {
			String urlGet = createUrlKey();
			uriRequest = new HttpGet(urlGet);
			
			log(Log.INFO, "begin GET request: ");
			log(Log.INFO, "--> " + urlGet);
		} else if (mMethod == HttpMethod.POST) {
			uriRequest = new HttpPost(mUrl);
			((HttpPost) uriRequest).setEntity(createPostEntity());
			
			log(Log.INFO, "begin POST request");
		} else if (mMethod == HttpMethod.PUT) {
			uriRequest = new HttpPut(mUrl);
			((HttpPut) uriRequest).setEntity(createPostEntity());
			
			log(Log.INFO, "begin PUT request");
		} else if (mMethod == HttpMethod.DELETE) {
			String urlDelete = createUrlKey();
			uriRequest = new HttpDelete(urlDelete);
			
			log(Log.INFO, "begin DELETE request");
		}
		
		return uriRequest;
	}
	
	/**
	 * Serves as cache key, map key and GET/DELETE URL. The '?' is always added: with mUrl "base"
	 * and params encoding to "p=1" the key is "base?p=1", and with null params it is "base?".
	 */
	protected String createUrlKey() {
		return mUrl + "?" + encodeParameters(mParams);
	}
	
	protected HttpEntity createPostEntity() {
		return mParams.getPostEntity();
	}
	
	protected HttpEntity createPutEntity() {
		return mParams.getPostEntity();
	}

	@Override
	public void run() {
		notifyStartMessage();
		// 根据方法参数获得Url的Key，根据该key在缓存中尝试获取JSON，如成功则跳过网络请求
		final String urlKey = createUrlKey();
		// An interrupt that has already happened, for example from Future.cancel(true) in
		// HttpRequestClient, skips all the work below, so no cache or finish message is sent.
		if (!Thread.currentThread().isInterrupted()) {
			HttpResult httpResult = null;
			CacheData cache = tryFetchFromCache(urlKey);
			if (cache != null && !TextUtils.isEmpty(cache.data)) {
				httpResult = makeHttpResult(cache.data);
			}
			// A missing or blank cache entry, or a null from makeHttpResult, becomes an empty
			// result, so onFetchCache is delivered in every run that gets this far.
			if (httpResult == null) {
				httpResult = HttpResultFactory.makeEmptyResult();
			}
			notifyFetchCacheMessage(httpResult);

			// The cached result ends the request only if it reports success, its action is
			// respond-cacheable and expiredTime lies after now. An expiry 5000 ms ahead finishes
			// from the cache; one already past falls through to the network.
			if(httpResult != null
					&& httpResult.isSuccess()
					&& RequestCacheManager.isRespondCacheable(mParams.getAction())) {
				final long now = System.currentTimeMillis();
				if (cache.expiredTime > now) {
					if (!Thread.currentThread().isInterrupted()) {
						log(Log.INFO, "fetched cache data: " + httpResult);
						notifyFinishMessage(httpResult, urlKey);
						return;
					}
				}
			}

			// 网络不可用时返回一条异常回复
			if (!NetworkManager.isNetworkAvailable(mContext)) {
				log(Log.WARN, "------ NETWORK IS DISABLED");
				if (!Thread.currentThread().isInterrupted()) {
					notifyFinishMessage(HttpResultFactory.makeNetworkDisabledResult(mContext), urlKey);
					return;
				}
			}
			try {
				makeRequestWithRetries(urlKey);
			} catch (IOException e) {
				e.printStackTrace();

				notifyFinishMessage(HttpResultFactory.makeDefaultExceptionResult(), urlKey);
			}
		}
	}

	/**
	 * Unknown host, socket and timeout failures finish at once with their own results and are
	 * never retried. Other IOExceptions and NullPointerExceptions are retried only when
	 * retryRequest is set, asking the client's retry handler each time with the next execution
	 * count. When the handler returns false, the loop ends and the last cause is wrapped in a
	 * ConnectException.
	 */
	protected void makeRequestWithRetries(String urlKey) throws IOException {
		boolean retry = true;
		IOException cause = null;
		HttpRequestRetryHandler retryHandler = mHttpClient.getHttpRequestRetryHandler();
		while (retry) {
			try {
				makeRequest(urlKey);
				return;
			} catch (UnknownHostException e) {
				notifyFinishMessage(HttpResultFactory.makeUnknownHostResult(), urlKey);
				return;
			} catch (SocketException e) {
				notifyFinishMessage(HttpResultFactory.makeSocketExceptionResult(), urlKey);
				return;
			} catch (SocketTimeoutException e) {
				notifyFinishMessage(HttpResultFactory.makeTimeoutResult(), urlKey);
				return;
			} catch (IOException e) {
				if (mConfiguration.retryRequest) {
					cause = e;
					retry = retryHandler.retryRequest(cause, ++executionCount, mHttpContext);
				} else {
					notifyFinishMessage(HttpResultFactory.makeDefaultExceptionResult(), urlKey);
					return;
				}
			} catch (NullPointerException e) {
				// HttpClient may throw an NPE while executing; treat it like an IOException
				if (mConfiguration.retryRequest) {
					cause = new IOException("NPE in HttpClient" + e.getMessage());
					retry = retryHandler.retryRequest(cause, ++executionCount, mHttpContext);
				} else {
					notifyFinishMessage(HttpResultFactory.makeDefaultExceptionResult(), urlKey);
					return;
				}
			}
		}
		ConnectException ex = new ConnectException();
		ex.initCause(cause);
		throw ex;
	}
	
	/**
	 * Does nothing if the thread is already interrupted. An IOException thrown after an interrupt
	 * is swallowed, so a cancelled request is neither retried nor reported.
	 */
	protected void makeRequest(String urlKey) throws IOException {
		if (!Thread.currentThread().isInterrupted()) {
			try {
				onStartRequest();
				final HttpUriRequest request = createUriRequest();
				addHeaders(request);
				
				Header[] headers = request.getAllHeaders();
				if(Log.isEnabled() && headers != null) {
					Log.i(TAG, "--> URL Headers: \n");
					for(Header header : headers) {
						Log.i(TAG, header.getName() + ":" + header.getValue()
								+ "\n");
					}
				}
				
				HttpResponse response = mHttpClient.execute(request);
				if(!Thread.currentThread().isInterrupted()) {
					HttpResult result = null;
					try {
						result = processHttpResponse(response);
						if(!Thread.currentThread().isInterrupted()) {
							notifyFinishMessage(result, urlKey);
							saveCache(urlKey, result);
						}
					} catch (Exception e) {
						e.printStackTrace();
						if(!Thread.currentThread().isInterrupted()) {
							notifyFinishMessage(HttpResultFactory.makeResponseIllegalResult(), urlKey);
						}
					}
				} else if (response.getEntity() != null) {
					// Cancelled: the unread body is released so the connection is freed.
					response.getEntity().consumeContent();
				}
			} catch(IOException e) {
				if(!Thread.currentThread().isInterrupted()) {
					throw e;
				}
			}
		}
	}
	
	protected HttpResult makeHttpResult(String json) {
		return HttpResultFactory.makeResult(json);
	}
	
	protected String encodeParameters(RequestParams params) {
		return params == null ? "" : params.encodeUrlParams();
	}
	
	/**
	 * Empty hook called after createUriRequest, so headers added by subclasses are both logged and
	 * sent.
	 */
	protected void addHeaders(HttpUriRequest request) {
	}
	
	/**
	 * Empty hook called at the start of each attempt, so with retries it runs once per attempt.
	 */
	protected void onStartRequest() {
	}

	/**
	 * Reads and closes the whole body before checking the status, and decodes it with the
	 * configured encoding. Any 2xx code counts as success: 204 / 100 = 2 goes to
	 * processResponseSuccess, while 304 / 100 = 3 goes to processResponseFailure.
	 */
	protected HttpResult processHttpResponse(HttpResponse response)
			throws IllegalStateException, IOException, UnexceptedResponseException {
		HttpEntity entity = response.getEntity();
		InputStream is = entity.getContent();
		byte[] bytes = readStream(is);
		String responseString = new String(bytes, mConfiguration.encoding);
		
		int resCode = response.getStatusLine().getStatusCode();
		if (resCode / 100 == 2) {
			return processResponseSuccess(responseString);
		} else {
			return processResponseFailure(responseString);
		}
	}
	
	protected HttpResult processResponseSuccess(String response) throws UnexceptedResponseException {
		Log.i(TAG, "request server response success.\n --response: ");
		Log.i(TAG, response);
		
		return makeHttpResult(response);
	}
	
	protected HttpResult processResponseFailure(String response) {
		log(Log.ERROR, "request server response code not 200.", response);
		return HttpResultFactory.makeDefaultExceptionResult();
	}
	
	/**
	 * The message is built only while logging is enabled; each non-null extra goes on its own line
	 * after the tip, and nulls are skipped.
	 */
	private void log(int priority, String tip, Object... infos) {
		if (Log.isEnabled()) {
			StringBuilder msg = new StringBuilder();
			msg.append(tip);
			if (infos != null) {
				for (Object obj : infos) {
					if (obj != null) {
						msg.append("\n");
						msg.append(obj.toString());
					}
				}
			}
			Log.log(priority, TAG, msg);
		}
	}

	/**
	 * Reads 1 KB chunks until EOF into memory and closes the input stream, also when a read fails.
	 * The entire body is held at once.
	 */
	public static byte[] readStream(InputStream fis) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		try {
			for (int len = -1; (len = fis.read(buf)) != -1;) {
				bos.write(buf, 0, len);
			}
		} finally {
			bos.close();
			fis.close();
		}
		return bos.toByteArray();
	}
	
}
