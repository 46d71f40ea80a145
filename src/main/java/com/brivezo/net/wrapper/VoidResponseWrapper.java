/*
 * Wraps responses whose data is never parsed: performSuccessResult always returns null, so
 * listeners only learn whether the request succeeded.
 */
package com.brivezo.net.wrapper;

import android.content.Context;

import com.brivezo.net.result.HttpResult;

/**
 * 不解析数据，仅用于判断请求是否成功
 */
public class VoidResponseWrapper extends HttpResponseWrapper<Void> {

	public VoidResponseWrapper(Context context, IRespondListener<Void> listener) {
		super(context, listener);
	}

	@Override
	protected Void performSuccessResult(HttpResult result) {
		return null;
	}
}
