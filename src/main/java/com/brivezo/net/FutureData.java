/*
 * Pairs a submitted request's Future with its response handler through weak references, so this
 * entry does not keep either one reachable.
 */
package com.brivezo.net;

import java.lang.ref.WeakReference;
import java.util.concurrent.Future;

public class FutureData {
	WeakReference<Future<?>> future;
	WeakReference<AsyncHttpResponseHandler> handler;

	FutureData(Future<?> future, AsyncHttpResponseHandler handler) {
		this.future = new WeakReference<Future<?>>(future);
		this.handler = new WeakReference<AsyncHttpResponseHandler>(handler);
	}
}
