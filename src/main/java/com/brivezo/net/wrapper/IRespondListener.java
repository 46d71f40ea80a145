/*
 * Callbacks a request uses to report its start, cached or fresh parsed data, a failure with the
 * raw result, or a cancel by tag.
 */
package com.brivezo.net.wrapper;

import com.brivezo.net.result.HttpResult;

/**
 * 请求回调，T为解析后的数据类型
 */
public interface IRespondListener<T> {

	void onStart();

	void onFetchCache(T targetObj);

	void onSuccess(T targetObj);

	void onFailure(int status, String error, HttpResult result);

	void onCancel(int tag);
}
