/*
 * Turns HttpResult callbacks into typed callbacks on an IRespondListener. A status of 0 means
 * success: the subclass's performSuccessResult converts the result into T, and the listener
 * receives it through onSuccess or onFetchCache. Any other status, or an exception while
 * converting or delivering, goes to performFailure. There, an optional interceptor may consume the
 * failure before the listener is told. KEY_SPLIT lets subclasses take key paths such as a::b to
 * walk nested JSON.
 */
package com.brivezo.net.wrapper;

import android.content.Context;

import com.brivezo.lib.special.movie.R;
import com.brivezo.net.AsyncHttpResponseHandler;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.result.IResult;
import com.brivezo.util.TextUtil;

/**
 * 
 * <包装{@link AsyncHttpResponseHandler}，支持泛型，并且把结果进行一次解析，支持多次解析>.
 * <p>
 * 注意：<br>
 * 1)需实现performSuccessResult方法，把请求结果转成想要的数据<br>
 * 2)请求成功的判断条件是status为0，失败的处理在performFailure
 */
public abstract class HttpResponseWrapper<T> extends AsyncHttpResponseHandler {
	// 第一个Key = value ::
	// 第二个Key = value ::
	// 第三个Key = value
	// ......
	protected static final String KEY_SPLIT = "::";
	protected Context mContext;
	protected IRespondListener<T> mWrapListener;

	private IPerformResponseInterceptor mResponseInterceptor;

	public HttpResponseWrapper(Context context, IRespondListener<T> listener) {
		mContext = context;
		mWrapListener = listener;
	}

	@Override
	public void onStart() {
		if (mWrapListener != null)
			mWrapListener.onStart();
	}

	/**
	 * Cached results are parsed outside any try block, so a conversion exception here is not
	 * turned into a failure. A non-success cache entry reaches the listener as null.
	 */
	@Override
	public void onFetchCache(HttpResult result) {
		//Status为0为成功
		int status = result.getStatus();
		if(status == IResult.SUCCESS){
			//匹配情况下进行数据解析
			T targetObj = performSuccessResult(result);
			if (mWrapListener != null)
				mWrapListener.onFetchCache(targetObj);
		}else{
			if (mWrapListener != null)
				mWrapListener.onFetchCache(null);
		}
	}

	/*
	 * 若onFinish的status为0，则用performSuccessResult解析出T并回调onSuccess；
	 * 若status不为0，则回调失败接口。
	 */
	@Override
	public void onFinish(HttpResult result) {
		int status = result.getStatus();
		if (status == 0) {// 成功
			// The try also covers performSuccess, so an exception thrown by the listener's
			// onSuccess is reported as STATUS_RESPONSE_ILLEGAL too, even though the result's own
			// status stays 0.
			try {
				T targetObj = performSuccessResult(result);
				performSuccess(targetObj);
			} catch (Exception e) {
				e.printStackTrace();
				// 异常也当做是响应非法
				performFailure(IResult.STATUS_RESPONSE_ILLEGAL, result);
			}
		} else {
			// 失败时，状态完全由服务器返回值决定，前端不做处理
			performFailure(result.getStatus(), result);
		}
	}

	@Override
	public void onCancel(int tag) {
		if (mWrapListener != null)
			mWrapListener.onCancel(tag);
	}

	/**
	 * 成功的后续解析
	 * 
	 * @param result
	 * @return
	 */
	protected abstract T performSuccessResult(HttpResult result);

	protected void performSuccess(T targetResult) {
		if (mWrapListener != null)
			mWrapListener.onSuccess(targetResult);
	}

	/**
	 * The status argument can differ from result.getStatus(); after a parsing exception it is
	 * STATUS_RESPONSE_ILLEGAL while the result still holds 0.
	 */
	private void performFailure(int status, HttpResult result) {
		boolean interception = false;
		// If the interceptor returns true, the listener never gets onFailure; the interceptor then
		// owns all handling.
		if (mResponseInterceptor != null) {
			interception = mResponseInterceptor.performFailsure(mContext,
					result, this);
		}
		if (!interception) {
			// Failure builders other than makeNetworkDisabledResult set no message, so they always
			// show this resource string.
			String message = result.getMessage();
			if (TextUtil.isEmpty(message)) {
				message = TextUtil.getString(mContext, R.string.status_network_error);
			}
			if (mWrapListener != null)
				mWrapListener.onFailure(status, message, result);
		}
	}

	public void setIPerformResponseInterceptor(
			IPerformResponseInterceptor interceptor) {
		mResponseInterceptor = interceptor;
	}

	/**
	 * 如果需要做一次业务逻辑处理，比如返回码等，则调用
	 * {@link HttpResponseWrapper#setIPerformResponseInterceptor(IPerformResponseInterceptor)}
	 * 进行内部拦截
	 * 如果拦截函数返回true，则不做后续处理
	 */
	public interface IPerformResponseInterceptor {
		boolean performFailsure(Context context, HttpResult result,
				AsyncHttpResponseHandler reponseHandler);
	}
}
