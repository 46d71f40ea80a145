package com.brivezo.net.wrapper;

import com.brivezo.net.result.HttpResult;

/**
 * <com.brivezo.net.wrapper.SimpleRespondListener>
 * The class implements {@link IRespondListener} interface and only
 * to be conveniently used to overriding Respond Listener use.
 */
public class SimpleRespondListener<T> implements IRespondListener<T> {

	/**
	 * Every callback is empty, so a subclass overrides only the events it needs and the rest are
	 * ignored.
	 */
	@Override
	public void onStart() {
		
	}

	@Override
	public void onFetchCache(T targetObj) {
		
	}
	
	@Override
	public void onSuccess(T targetObj) {
		
	}

	/**
	 * Through HttpResponseWrapper, error is never empty, because a blank message is replaced
	 * first.
	 */
	@Override
	public void onFailure(int status, String error, HttpResult result) {
		
	}

	@Override
	public void onCancel(int tag) {
				
	}

}
